/*
 * One image or video in the image picker: its file path and, for a video, its length in ms.
 */
package model;

public final class ImageItem {

    public final String path;

    public final long duration;

    public ImageItem(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }
}
