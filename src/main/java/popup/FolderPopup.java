/*
 * The image picker's folder list: a popup listing each folder with its item count. A tap on a
 * folder goes to the adapter's listener.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hy.trading.view.widget.imagepicker.activity.ImagePickerActivity;

import java.util.List;

import model.Album;

/**
 * Puts a white ListView as the popup's content, full width and as tall as its rows, with a
 * FolderAdapter that reads the given list in place. The caller sets folderAdapter.listener to
 * learn which folder was tapped; until it does, a tap does nothing.
 */
public class FolderPopup extends PopupWindow {

    public final FolderAdapter folderAdapter;

    public FolderPopup(ImagePickerActivity activity, List folders) {
        super(activity);
        folderAdapter = new FolderAdapter(folders);
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(folderAdapter);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnFolderSelectedListener {
        void onFolderSelected(Album album);
    }

    public static final class FolderAdapter extends BaseAdapter {

        public OnFolderSelectedListener listener;

        /**
         * Held as passed, not copied, and raw: each element must be an Album, or getView throws
         * ClassCastException on the cast.
         */
        private final List folders;

        FolderAdapter(List folders) {
            this.folders = folders;
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it names a different folder if the list is
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // A recycled row is reused only when it is a TextView. Padding, color, text and click
            // listener are all set again on each call, so nothing from the album it last showed
            // stays.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            final Album album = (Album) folders.get(position);
            view.setPadding(32, 32, 32, 32);
            view.setTextColor(Color.BLACK);
            view.setText(album.name + " (" + album.images.size() + ")");
            // The listener field is read when the tap happens, not when the row is built. A
            // listener set after the rows exist still receives the tap.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFolderSelected(album);
                }
            });
            return view;
        }
    }
}
