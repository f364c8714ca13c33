/*
 * Wraps a single int as a parcelable image resource. Either constructor fills the one final field,
 * writeToParcel writes it back as a lone int, and getResource hands it out boxed as an Integer,
 * which is what a caller passing it on to an image loader receives.
 */
package com.tallaria.seven_lockseries.widget.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class IntResource implements ImageResource {


    final int mRes;

    public IntResource(int res) {
        this.mRes = res;
    }

    public IntResource(Parcel source) {
        mRes = source.readInt();
    }

    @Override
    public Object getResource() {
        return mRes;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRes);
    }

    @SuppressWarnings({"all"})
    public static final Parcelable.Creator<IntResource> CREATOR = new Parcelable.Creator<IntResource>() {
        @Override
        public IntResource createFromParcel(Parcel source) {
            return new IntResource(source);
        }

        @Override
        public IntResource[] newArray(int size) {
            return new IntResource[size];
        }
    };
}
