/*
 * ImagePickerActivity reads the device's media through a fake provider registered under the
 * "media" authority, with the media read permissions already granted. Each test sets the shared
 * PickerConfig singleton before opening the picker. It then waits for the folders to load, taps
 * grid cells, and reads the result the activity finishes with. Image mode builds folders and
 * limits picks to maxCount. Video mode keeps only clips of the allowed length and returns on the
 * first tap.
 */
package com.hy.trading.view.widget.imagepicker.activity

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.widget.GridView
import android.widget.TextView
import com.hy.trading.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import picker.PickerConfig

@RunWith(RobolectricTestRunner::class)
class ImagePickerActivityTest {

    /** The device's media: images in two folders, videos of several lengths. */
    class FakeMedia : ContentProvider() {
        override fun onCreate() = true
        /**
         * Row values are positional, so they land in whichever columns the activity's projection
         * names, in order. Images get a path and a folder, and videos also get a length in
         * milliseconds.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            if (uri.path!!.contains("video")) {
                // Lengths of 3000, 5000, 60000 and 90001 ms. The video test expects only 5000 and
                // 60000 to be shown.
                listOf(3000L, 5000L, 60000L, 90001L).forEach { cursor.addRow(arrayOf<Any>("/v/$it.mp4", "Movies", it)) }
            } else {
                // /p/0.jpg and /p/1.jpg sit in Camera, and /p/2.jpg sits in Shots.
                listOf("Camera", "Camera", "Shots").forEachIndexed { i, f -> cursor.addRow(arrayOf<Any>("/p/$i.jpg", f)) }
            }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun open(): ImagePickerActivity {
        // Registered under the MediaStore authority, so the activity's media queries reach
        // FakeMedia.
        Robolectric.setupContentProvider(FakeMedia::class.java, "media")
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val activity = Robolectric.buildActivity(ImagePickerActivity::class.java).setup().get()
        // Media loads off the main thread, so the test polls for up to 5 s and idles the main
        // looper so the result can be delivered. The loading dialog must be closed by then.
        val end = System.currentTimeMillis() + 5000
        while (activity.folders == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(!activity.loadingDialog.isShowing)
        return activity
    }

    private fun tap(activity: ImagePickerActivity, position: Int) {
        activity.findViewById<GridView>(R.id.imageGrid)!!.performItemClick(null, position, position.toLong())
    }

    @Test
    fun picksImagesByFolderUpToTheMaxCount() {
        // PickerConfig is a process-wide singleton, so every test sets all three values before
        // opening.
        PickerConfig.instance().setVideo(false).setMultiImage(true).setMaxCount(2)
        val activity = open()
        // The first entry is the one selected at start and lists all three images. Camera appears
        // once even though two rows carry it.
        assertEquals(listOf("全部图片", "Camera", "Shots"), activity.folders.map { it.name })
        assertEquals(listOf("/p/0.jpg", "/p/1.jpg", "/p/2.jpg"), activity.imageItems.map { it.path })

        // Choosing the Shots row narrows the grid to its one image and renames the folder label.
        // Row 0 then restores the full list, so the tap positions below refer to all three images.
        activity.folderPopup.folderAdapter.getView(2, null, activity.findViewById(R.id.imageGrid)).performClick()
        assertEquals(listOf("/p/2.jpg"), activity.imageItems.map { it.path })
        assertEquals("Shots", activity.findViewById<TextView>(R.id.folderTv)!!.text)
        activity.folderPopup.folderAdapter.getView(0, null, activity.findViewById(R.id.imageGrid)).performClick()

        // Selection trace with a max of 2: [2], then [2,0]. Tapping 1 is refused. Tapping 0 again
        // removes it, leaving [2], and then tapping 1 gives [2,1]. The result keeps the tap order.
        tap(activity, 2)
        tap(activity, 0)
        tap(activity, 1) // a third is refused
        tap(activity, 0) // and a second tap puts one back
        tap(activity, 1)
        activity.findViewById<TextView>(R.id.doneTv)!!.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(arrayListOf("/p/2.jpg", "/p/1.jpg"), shadowOf(activity).resultIntent.getSerializableExtra("selectItems"))
    }

    @Test
    fun picksOneVideoOfFiveToNinetySeconds() {
        PickerConfig.instance().setVideo(true).setMultiImage(false).setMaxCount(1)
        val activity = open()
        // Only the 5 s and 60 s clips pass the length filter. The 3 s clip is too short and 90001
        // ms is just over the limit.
        assertEquals(listOf("/v/5000.mp4", "/v/60000.mp4"), activity.imageItems.map { it.path })
        // In single-video mode one tap finishes the activity with its result, with no done button
        // needed.
        tap(activity, 1)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(arrayListOf("/v/60000.mp4"), shadowOf(activity).resultIntent.getStringArrayListExtra("selectItems"))
    }
}
