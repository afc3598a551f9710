/*
 * A loaded resource of type Z, as decoders produce and transformations take and hand back; the
 * files name it as a type only.
 */
package engine;

public interface Resource<Z> {
}
