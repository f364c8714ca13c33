/*
 * Carries a Uri as a parcelable image resource. writeToParcel stores it as a nested Parcelable and
 * the Parcel constructor reads it back, so the two must keep the same single-field order;
 * getResource returns the stored Uri object.
 */
package com.tallaria.seven_lockseries.widget.resource;

import android.net.Uri;
import android.os.Parcel;

public class UriResource implements ImageResource {
    private final Uri mUri;

    public UriResource(Uri uri) {
        this.mUri = uri;
    }

    protected UriResource(Parcel in) {
        // Uri's class loader lets the Parcel rebuild the nested Uri.
        mUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UriResource> CREATOR = new Creator<UriResource>() {
        @Override
        public UriResource createFromParcel(Parcel in) {
            return new UriResource(in);
        }

        @Override
        public UriResource[] newArray(int size) {
            return new UriResource[size];
        }
    };

    @Override
    public Object getResource() {
        return mUri;
    }
}
