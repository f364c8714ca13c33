/*
 * Checks the photo viewer's title counter and that its photo list survives being written to and
 * read from a Parcel. Both tests launch through PhotoListActivity.start from a host activity and
 * build the viewer from the captured intent, so the viewer reads the extras that the start method
 * wrote.
 */
package com.velrenia.etsds.activities;

import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.tallaria.seven_lockseries.widget.resource.ImageResource;
import com.tallaria.seven_lockseries.widget.resource.IntResource;
import com.tallaria.seven_lockseries.widget.resource.UrlResource;
import com.velrenia.etsds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoListActivityTest {

    /** Opens on the given page with "(n/total)" and counts along when paging. */
    @Test
    public void pagesWithCountInTitle() {
        AboutUsActivity host = Robolectric.setupActivity(AboutUsActivity.class);
        ArrayList<ImageResource> photos = new ArrayList<>();
        // The URLs are only counted and paged; nothing waits for them to load.
        for (int i = 0; i < 3; i++) photos.add(new UrlResource("http://localhost:18080/p" + i + ".png"));
        // Start position 1 is zero-based, so the title shows 2 of 3.
        PhotoListActivity.start(host, photos, 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PhotoListActivity a = Robolectric.buildActivity(PhotoListActivity.class, intent).setup().get();
        TextView title = a.findViewById(R.id.tv_title);
        assertEquals("图片展示(2/3)", title.getText().toString());
        ((ViewPager2) a.findViewById(R.id.vp2_photo)).setCurrentItem(2, false);
        assertEquals("图片展示(3/3)", title.getText().toString());
    }

    /** A resource photo comes through the intent's parcel, as when the framework hands the intent on. */
    @Test
    public void resourcePhotoThroughParcel() {
        AboutUsActivity host = Robolectric.setupActivity(AboutUsActivity.class);
        ArrayList<ImageResource> photos = new ArrayList<>();
        photos.add(new IntResource(R.mipmap.img_add_pic));
        PhotoListActivity.start(host, photos, 0);
        // Round-tripping the intent through a Parcel forces the IntResource to be written out and
        // rebuilt, as across processes, instead of the same object being passed in memory.
        Parcel parcel = Parcel.obtain();
        shadowOf(host).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds before reading; otherwise createFromParcel starts at the end of the written
        // data.
        parcel.setDataPosition(0);
        PhotoListActivity a = Robolectric.buildActivity(PhotoListActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertEquals("图片展示(1/1)", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }
}
