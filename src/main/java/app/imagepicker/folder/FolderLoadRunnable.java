/*
 * Applies a folder-scan result to the image picker screen. The first album's items fill the grid,
 * filtered by duration when that limit is on, and the whole album list backs a newly built folder
 * popup. The loading dialog is dismissed at the end whether or not any album was found.
 */
package app.imagepicker.folder;

import android.widget.PopupWindow;

import model.Album;
import model.ImageItem;

import com.hy.trading.R;
import com.hy.trading.view.widget.imagepicker.activity.ImagePickerActivity;
import popup.FolderPopup;

import java.util.ArrayList;
import java.util.List;

public class FolderLoadRunnable implements Runnable {
    public final ImagePickerActivity.FolderLoadCallback loader;

    /**
     * Raw list whose elements are cast to Album; only the first entry supplies the initial grid
     * contents.
     */
    public final List folders;

    public FolderLoadRunnable(ImagePickerActivity.FolderLoadCallback loader, List folders) {
        this.loader = loader;
        this.folders = folders;
    }

            @Override
    public void run() {
                // With no albums, the grid, the folder list and the popup are left untouched, and
                // only the dialog below is cancelled.
                if (!folders.isEmpty()) {
            ArrayList<ImageItem> images = ((Album) folders.get(0)).images;
            // Filtering happens only when limiting is on and not skipped. Both bounds are
            // inclusive, so a 5000 ms item is kept, while 4999 ms and 90001 ms items are dropped.
            if (!loader.activity.skipDurationLimit && loader.activity.limitDuration) {
                // keep only items lasting 5 to 90 seconds
                for (ImageItem imageItem : images) {
                    if (imageItem.duration >= 5000L && imageItem.duration <= 90000L) {
                        // Items are appended to the activity's existing list, which is not cleared
                        // first.
                        loader.activity.imageItems.add(imageItem);
                    }
                }
            } else
                loader.activity.imageItems.addAll(images);
            loader.activity.imageAdapter.notifyDataSetChanged();
            // The activity gets its own copy, so later changes to the passed-in list do not reach
            // the popup.
            loader.activity.folders = new ArrayList<>(folders);
            // A fresh popup replaces any earlier one, and the activity is set as the listener on
            // the popup's folder adapter.
            loader.activity.folderPopup = new FolderPopup(loader.activity, loader.activity.folders);
            loader.activity.folderPopup.setAnimationStyle(R.style.imageFolderAnimator);
            loader.activity.folderPopup.folderAdapter.listener = loader.activity;
            loader.activity.folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the popup reports state 1 to the activity.
                    ImagePickerActivity.setFolderPopupState(loader.activity, 1);
                }
            });
            loader.activity.onFoldersLoaded();
        }
        // Cancelling happens only while the activity is alive, and any exception it throws,
        // including a null dialog, is swallowed so the callback cannot crash.
        if (!loader.activity.isFinishing() && !loader.activity.isDestroyed()) {
            try {
                loader.activity.loadingDialog.cancel();
            } catch (Exception ignored) {
            }
        }
    }
}
