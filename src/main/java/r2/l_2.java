/*
 * The key type of the registries' load path caches; the files name it as a type only.
 */
package r2;

public final class l_2 {
}
