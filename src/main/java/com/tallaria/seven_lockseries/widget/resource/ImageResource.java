package com.tallaria.seven_lockseries.widget.resource;

import android.os.Parcelable;

/**
 * An image source that can travel in intents.
 */
public interface ImageResource extends Parcelable {
    /**
     * The model handed to Glide: a resource id, a Uri or a URL.
     */
    Object getResource();
}
