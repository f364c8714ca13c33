/*
 * Holds a URL string as a parcelable image resource: writeToParcel writes the string, the Parcel
 * constructor reads it back from the same slot, and getResource returns it unchanged.
 */
package com.tallaria.seven_lockseries.widget.resource;

import android.os.Parcel;

public class UrlResource implements ImageResource{
    private final String mUrl;

    public UrlResource(String url) {
        this.mUrl = url;
    }

    protected UrlResource(Parcel in) {
        // Parcel's string methods carry null too, so a null URL comes back as null.
        mUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UrlResource> CREATOR = new Creator<UrlResource>() {
        @Override
        public UrlResource createFromParcel(Parcel in) {
            return new UrlResource(in);
        }

        @Override
        public UrlResource[] newArray(int size) {
            return new UrlResource[size];
        }
    };

    @Override
    public Object getResource() {
        return mUrl;
    }
}
