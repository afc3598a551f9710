/*
 * Joins a_2 and c_2; b_2.a accepts only instances of this type.
 */
package l2;

@Deprecated
public interface e_2 extends a_2, c_2 {
}
