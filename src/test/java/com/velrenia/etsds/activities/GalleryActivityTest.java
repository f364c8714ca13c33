/*
 * Drives the image picker from start to finish under Robolectric. A content provider registered
 * under the MediaStore authority feeds it four image rows, and a host activity starts the picker
 * for a result. The test checks the all-images grid, narrows it through the album sheet, selects
 * one image and reads the result back through the picker's own decoder. Each step needs the state
 * left by the one before, so the assertions must stay in this order.
 */
package com.velrenia.etsds.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.tallaria.seven_lockseries.data.MediaFile;
import com.velrenia.etsds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.velrenia.etsds.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** MediaStore's images: ids 1 and 4 in album Cam, 2 in Shots, 3 in none. */
    public static class Media extends ContentProvider {
        /**
         * Ignores uri, selection, args and sort and returns the same four rows for every query.
         * Values are placed by position, so the projection must have exactly two columns (id
         * first, album second), or MatrixCursor.addRow throws.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{1, "Cam"});
            c.addRow(new Object[]{2, "Shots"});
            // Row 3 has no album, so it counts only toward the four-image total.
            c.addRow(new Object[]{3, null});
            c.addRow(new Object[]{4, "Cam"});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** All images first, an album picked in the sheet, a selected image returned by finish. */
    @Test
    public void pickFromAlbum() {
        // Routes content resolver queries for MediaStore URIs to Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Granted before the picker is built, since its loading is expected to need storage read
        // access.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.setupActivity(AboutUsActivity.class);
        // startForResult records the launch on the host's shadow. The picker is then built from
        // that exact intent, so whatever extras it set reach the picker.
        GalleryActivity.startForResult((AboutUsActivity) host, true);
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        TextView title = a.findViewById(R.id.tv_title);
        RecyclerView grid = a.findViewById(R.id.rv_gallery);
        // Loading is asynchronous. Waiting for the title to become the all-images label means the
        // grid is filled before it is counted.
        idleUntil(() -> "所有图片".contentEquals(title.getText()));
        assertEquals(4, grid.getAdapter().getItemCount());

        // Tapping the title opens the album sheet, which becomes the latest dialog.
        title.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView albums = sheet.findViewById(R.id.rv_dialog_str);
        // Idling lets the sheet's RecyclerView lay out its rows; without a layout, getChildAt
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, albums.getAdapter().getItemCount());
        // Child 1 is expected to be Cam: afterwards the title reads Cam and the grid shrinks to
        // images 1 and 4.
        albums.getChildAt(1).performClick();
        // The pick in the sheet takes effect only on the sure button, so title and grid are
        // checked after it.
        sheet.findViewById(R.id.tv_bottom_sheet_sure).performClick();
        assertEquals("Cam", title.getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());

        View finish = a.findViewById(R.id.tv_gallery_finish);
        assertEquals(View.GONE, finish.getVisibility());
        // Idle again so the filtered grid lays out its two children before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 of the Cam grid is image 4, matching the URI checked below. Selecting it makes
        // the finish button visible.
        grid.getChildAt(1).findViewById(R.id.riv_gallery).performClick();
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // getMultiResult decodes the picks from the result intent, the same path a real caller
        // would use.
        List<MediaFile> picked = GalleryActivity.getMultiResult(shadowOf(a).getResultIntent());
        assertEquals(1, picked.size());
        // Content URIs are built from the row id, so id 4 is appended to the external images URI.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "4"), picked.get(0).getUri());
    }
}
