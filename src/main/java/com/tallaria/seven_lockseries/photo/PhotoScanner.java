/*
 * Reads every image in MediaStore's external images table, newest first, and groups the images by
 * album. Each scanPhotos call starts a new thread for the cursor query, then posts both
 * collections to a main-looper Handler for the callback. The same MediaFile object sits in both
 * the full list and its album's list, so a selection flag set through either one shows in both.
 */
package com.tallaria.seven_lockseries.photo;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.collection.ArrayMap;

import com.tallaria.seven_lockseries.data.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's images from MediaStore.
 */
public class PhotoScanner {
    private static final PhotoScanner INSTANCE = new PhotoScanner();

    public static PhotoScanner getInstance() {
        return INSTANCE;
    }

    /**
     * Queries on a worker thread and calls back on the main thread. Images without an album name
     * are only in the full list.
     */
    public void scanPhotos(Context context, IPhotoScanCallback callback) {
        // The thread captures only this resolver, not the context that was passed in.
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayMap<CharSequence, List<MediaFile>> albums = new ArrayMap<>();
            List<MediaFile> all = new ArrayList<>();
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            // A null cursor skips the loop, so the callback gets empty collections;
            // try-with-resources closes a non-null cursor.
            try (Cursor c = resolver.query(images, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (c != null && c.moveToNext()) {
                    // Index 0 is _ID, by the order of columns, and appending it to the table Uri
                    // gives the content Uri of that one image.
                    MediaFile file = new MediaFile(ContentUris.withAppendedId(images, c.getLong(0)));
                    all.add(file);
                    String album = c.getString(1);
                    // Each album list keeps the query's newest-first order.
                    if (album != null) albums.computeIfAbsent(album, k -> new ArrayList<>()).add(file);
                }
            }
            main.post(() -> callback.onScanPhotosCompleted(albums, all));
        }).start();
    }
}
