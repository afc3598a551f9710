/*
 * The image picker's settings, one shared instance filled through chained setters before
 * ImagePickerActivity starts: images or videos, single or multiple choice, the most items, the
 * thumbnail loader and the text shown when the storage permission is asked for.
 */
package picker;

import loader.PickerImageLoader;

public final class PickerConfig {

    private static final PickerConfig INSTANCE = new PickerConfig();

    public boolean multiImage;
    public boolean video;
    public int maxCount = 1;
    public PickerImageLoader imageLoader = new PickerImageLoader();
    public String permissionDesc = "";

    public static PickerConfig instance() {
        return INSTANCE;
    }

    /** The picker has no crop step: the setting is taken and not kept. */
    public PickerConfig setCrop(boolean crop) {
        return this;
    }

    public PickerConfig setMultiImage(boolean multiImage) {
        this.multiImage = multiImage;
        return this;
    }

    public PickerConfig setVideo(boolean video) {
        this.video = video;
        return this;
    }

    /** The picker lists no camera cell: the setting is taken and not kept. */
    public PickerConfig setShowCamera(boolean showCamera) {
        return this;
    }

    public PickerConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PickerConfig setImageLoader(PickerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public PickerConfig setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
        return this;
    }
}
