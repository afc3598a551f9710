/*
 * What a ResourceEncoder writes to the disk cache: the source data, the transformed resource, or
 * nothing.
 */
package com.sdkbumptech.glide.load;

public enum EncodeStrategy {
    SOURCE,
    TRANSFORMED,
    NONE
}
