/*
 * Pairs a gallery image Uri with a mutable selected flag, and makes both Parcelable so image lists
 * keep their selection when passed between components. The Parcel constructor reads the fields in
 * the order writeToParcel writes them: the Uri first, then one byte for the flag.
 */
package com.tallaria.seven_lockseries.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of the device's gallery and whether the user selected it.
 */
public class MediaFile implements Parcelable {
    private final Uri mUri;
    private boolean mSelect;

    public MediaFile(Uri uri) {
        mUri = uri;
    }

    protected MediaFile(Parcel in) {
        mUri = in.readParcelable(Uri.class.getClassLoader());
        // Any nonzero byte reads as selected, and writeToParcel writes only 0 or 1.
        mSelect = in.readByte() != 0;
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean isSelect() {
        return mSelect;
    }

    public void setSelect(boolean select) {
        mSelect = select;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUri, flags);
        dest.writeByte((byte) (mSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
