/*
 * The transcoder of a decode path whose resource and transcode classes are the same: it leaves
 * the resource as it is. LoadPathRegistry's fallback path uses it; the files call nothing on it.
 */
package engine;

public class UnitTranscoder {
}
