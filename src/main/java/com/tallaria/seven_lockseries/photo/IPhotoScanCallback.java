package com.tallaria.seven_lockseries.photo;

import androidx.collection.ArrayMap;

import com.tallaria.seven_lockseries.data.MediaFile;

import java.util.List;

public interface IPhotoScanCallback {
    /**
     * Called on the main thread with the photos grouped by album name, and all photos newest first.
     */
    void onScanPhotosCompleted(ArrayMap<CharSequence, List<MediaFile>> albumPhotosMap, List<MediaFile> allPhotos);
}
