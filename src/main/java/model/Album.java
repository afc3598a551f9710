/*
 * A folder of the image picker: its name and its images or videos.
 */
package model;

import java.util.ArrayList;

public final class Album {

    public final String name;

    public final ArrayList<ImageItem> images = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }
}
