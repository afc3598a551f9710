/*
 * The key type of the registries' load path caches; the files name it as a type only.
 */
package registry;

public final class MultiClassKey {
}
