/*
 * Reads the header of an image; ParserRegistry keeps a list of them. The files call nothing on it.
 */
package com.sdkbumptech.glide.load;

public interface ImageHeaderParser {
}
