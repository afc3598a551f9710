/*
 * The screen orientations that BstConfig.getIsLandscape returns; the text is also passed to the
 * login page.
 */
package com.norriria.usrcck.type;

public class Orientation {
    public static final String Landscape = "landscape";
    public static final String Portrait = "portrait";
}
