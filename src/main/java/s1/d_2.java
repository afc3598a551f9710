/*
 * The loader settings that l2.c_2 hands to a module applying its options; the files name it as a
 * parameter type only.
 */
package s1;

public class d_2 {
}
