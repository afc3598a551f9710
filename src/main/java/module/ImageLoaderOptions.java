/*
 * The loader settings that AppliesOptions hands to a module applying its options; the files name
 * it as a parameter type only.
 */
package module;

public class ImageLoaderOptions {
}
