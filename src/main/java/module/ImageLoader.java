/*
 * The image loader that RegistersComponents hands to a module registering its components; the
 * files name it as a parameter type only.
 */
package module;

public class ImageLoader {
}
