/*
 * The image picker that the trading SDK starts for the page's uploads. It lists the device's
 * images, or its videos when PickerConfig asks for video, from MediaStore by folder (the first
 * folder holds them all), lets the user pick up to the configured count, and answers RESULT_OK
 * with the picked paths as the "selectItems" string list. In single choice a tap answers at once.
 * Videos are kept to 5-90 seconds unless skipDurationLimit is set.
 */
package com.hy.trading.view.widget.imagepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hy.trading.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.imagepicker.folder.FolderLoadRunnable;
import model.Album;
import model.ImageItem;
import picker.PickerConfig;
import popup.FolderPopup;
import popup.LoadingDialog;

/**
 * Shows the device's images or videos in a grid and returns the picked file paths to the caller.
 * onCreate reads PickerConfig, checks the media-read permission, then FolderLoadCallback queries
 * MediaStore on a worker thread and posts the albums back through FolderLoadRunnable, which calls
 * onFoldersLoaded. onFolderSelected refills imageItems from an album, filtering videos by
 * duration. Taps go to onItemPicked, which either answers at once (single choice) or toggles the
 * item in selected. finishWithSelection turns selected into the "selectItems" path list, or
 * RESULT_CANCELED when nothing is picked.
 */
public class ImagePickerActivity extends Activity implements FolderPopup.OnFolderSelectedListener {

    /**
     * Only read here, never set, so it stays false unless code outside this class sets it; true
     * keeps videos of any length.
     */
    public boolean skipDurationLimit;
    /**
     * Copied from config.video in onCreate, so the 5-90 second filter only ever applies to video
     * lists.
     */
    public boolean limitDuration;
    /**
     * The cells the grid shows for the current folder; the grid's positions index into this list,
     * so it must change only on the UI thread, followed by notifyDataSetChanged.
     */
    public final ArrayList<ImageItem> imageItems = new ArrayList<>();
    public ImageAdapter imageAdapter;
    /**
     * Only read in this class (onFoldersLoaded uses index 0), so it must hold at least one album
     * before onFoldersLoaded runs.
     */
    public List<Album> folders;
    /**
     * While it is null, the folder title does nothing when tapped.
     */
    public FolderPopup folderPopup;
    public LoadingDialog loadingDialog;

    /**
     * Picked items in tap order, which is also the order of the returned paths; remove and
     * contains rely on ImageItem's equals.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    /** 0 while the folder list is open, 1 while it is closed. */
    private int folderPopupState = 1;
    private PickerConfig config;
    private TextView folderTv;
    private TextView doneTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = PickerConfig.instance();
        limitDuration = config.video;
        setContentView(R.layout.activity_image_picker);
        folderTv = findViewById(R.id.folderTv);
        doneTv = findViewById(R.id.doneTv);
        GridView grid = findViewById(R.id.imageGrid);
        imageAdapter = new ImageAdapter();
        grid.setAdapter(imageAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onItemPicked(imageItems.get(position)));
        folderTv.setOnClickListener(v -> toggleFolders());
        doneTv.setOnClickListener(v -> finishWithSelection());
        // API 33 and later split media access into image and video permissions, so the one
        // matching config.video is asked for; older releases use the single storage permission.
        String permission = Build.VERSION.SDK_INT >= 33
                ? (config.video ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_IMAGES)
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Below API 23 permissions are granted at install time and checkSelfPermission does not
        // exist, so loading starts at once.
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            loadFolders();
        } else {
            Toast.makeText(this, config.permissionDesc, Toast.LENGTH_LONG).show();
            // Request code 1 is not checked in onRequestPermissionsResult, which treats any answer
            // as this request's answer.
            requestPermissions(new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults (the request was interrupted) counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFolders();
        } else {
            // Finishing without setResult leaves Activity's default RESULT_CANCELED for the
            // caller.
            finish();
        }
    }

    private void loadFolders() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The MediaStore query runs off the UI thread; the dialog is shown first and kept in the
        // public field.
        new Thread(new FolderLoadCallback(this)).start();
    }

    /** Called by FolderLoadRunnable once the first folder fills the grid. */
    public void onFoldersLoaded() {
        folderTv.setText(folders.get(0).name);
    }

    public static void setFolderPopupState(ImagePickerActivity activity, int state) {
        activity.folderPopupState = state;
    }

    private void toggleFolders() {
        if (folderPopup == null) {
            return;
        }
        // Shows the list and marks it open; the state goes back to 1 only through
        // setFolderPopupState, since dismiss here does not change it.
        if (folderPopupState == 0) {
            folderPopup.dismiss();
        } else {
            folderPopup.showAsDropDown(folderTv);
            setFolderPopupState(this, 0);
        }
    }

    @Override
    public void onFolderSelected(Album album) {
        imageItems.clear();
        for (ImageItem item : album.images) {
            // Durations are in milliseconds: a 4000 ms clip is dropped, 5000 and 90000 are kept,
            // 90001 is dropped. Images carry duration 0 but pass because limitDuration is false
            // for them.
            if (skipDurationLimit || !limitDuration || (item.duration >= 5000L && item.duration <= 90000L)) {
                imageItems.add(item);
            }
        }
        imageAdapter.notifyDataSetChanged();
        folderTv.setText(album.name);
        folderPopup.dismiss();
    }

    private void onItemPicked(ImageItem item) {
        // In single choice the tap replaces any earlier pick and answers immediately, so doneTv is
        // never needed.
        if (!config.multiImage) {
            selected.clear();
            selected.add(item);
            finishWithSelection();
            return;
        }
        // A second tap on a picked item unpicks it; only new picks are checked against maxCount.
        if (!selected.remove(item)) {
            // With maxCount 9 and nine picked, a tenth tap only shows the toast and leaves the
            // selection and counter unchanged.
            if (selected.size() >= config.maxCount) {
                Toast.makeText(this, "最多选择" + config.maxCount + "项", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(item);
        }
        // For example "完成(3/9)"; the adapter refresh redraws the green frames.
        doneTv.setText("完成(" + selected.size() + "/" + config.maxCount + ")");
        imageAdapter.notifyDataSetChanged();
    }

    private void finishWithSelection() {
        // Tapping done with nothing picked closes the picker as cancelled rather than returning an
        // empty list.
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            for (ImageItem item : selected) {
                paths.add(item.path);
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectItems", paths));
        }
        finish();
    }

    /** The grid's cells: a thumbnail, framed in green while picked. */
    public final class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return imageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView only when it is already an ImageView, so each cell is a bare
            // ImageView.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            // The cell height is 90 dp converted to pixels, for example 270 px at density 3.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (90 * getResources().getDisplayMetrics().density)));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The six-pixel padding leaves a band of background around the thumbnail, which is
            // what shows as the green frame when picked.
            view.setPadding(6, 6, 6, 6);
            ImageItem item = imageItems.get(position);
            view.setBackgroundColor(selected.contains(item) ? Color.GREEN : Color.TRANSPARENT);
            config.imageLoader.displayImage(view, item.path, config.video);
            return view;
        }
    }

    /** Reads MediaStore on a worker thread and hands the folders to FolderLoadRunnable on the UI thread. */
    public static final class FolderLoadCallback implements Runnable {

        public final ImagePickerActivity activity;

        public FolderLoadCallback(ImagePickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Reading the outer activity's private config is allowed because this is a nested
            // class.
            boolean video = activity.config.video;
            Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Column order matters: the loop reads index 0 as the file path, 1 as the folder name,
            // and 2 as the video duration.
            String[] columns = video
                    ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DURATION}
                    : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};
            Album all = new Album(video ? "全部视频" : "全部图片");
            Map<String, Album> byFolder = new LinkedHashMap<>();
            try (Cursor cursor = activity.getContentResolver().query(uri, columns, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                // A null cursor is allowed: try-with-resources skips closing a null resource and
                // the loop does not run.
                while (cursor != null && cursor.moveToNext()) {
                    ImageItem item = new ImageItem(cursor.getString(0), video ? cursor.getLong(2) : 0L);
                    // Items with no folder name are grouped under an album named with empty text.
                    String folder = cursor.getString(1) == null ? "" : cursor.getString(1);
                    // The LinkedHashMap keeps folders in order of first appearance, so the folder
                    // of the newest item comes first after the all-items album.
                    Album album = byFolder.get(folder);
                    if (album == null) {
                        album = new Album(folder);
                        byFolder.put(folder, album);
                    }
                    album.images.add(item);
                    all.images.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<Album> result = new ArrayList<>();
            // With no media at all the list stays empty, without even the all-items album.
            if (!all.images.isEmpty()) {
                result.add(all);
                result.addAll(byFolder.values());
            }
            // Albums are handed to the UI thread because the adapter and views may only be touched
            // there.
            activity.runOnUiThread(new FolderLoadRunnable(this, result));
        }
    }
}
