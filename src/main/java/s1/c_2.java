/*
 * The component registry that l2.a_2 hands to a module registering its components; the files
 * name it as a parameter type only.
 */
package s1;

public class c_2 {
}
