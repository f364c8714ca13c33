/*
 * Starts logged out and taps each bottom bar item in turn, checking both the ViewPager2 position
 * and which fragment is resumed. Items, page indices and fragment classes are parallel arrays
 * visited in the order Profile, Limit, Home.
 */
package com.velrenia.etsds.activities;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.tallaria.sdk.manager.AppConfigManager;
import com.velrenia.etsds.R;
import com.velrenia.etsds.fragments.HomeFragment;
import com.velrenia.etsds.fragments.LimitFragment;
import com.velrenia.etsds.fragments.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The bottom bar switches the shown page between Home, Limit and Profile. */
    @Test
    public void bottomBarSwitchesPages() {
        AppConfigManager.getInstance().logout();
        AppConfigManager.getInstance().load();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 vp = a.findViewById(R.id.vp2_main);
        int[] items = {R.id.bnv_main_profile, R.id.bnv_main_limit, R.id.bnv_main_home};
        int[] pages = {2, 1, 0};
        Class<?>[] shown = {ProfileFragment.class, LimitFragment.class, HomeFragment.class};
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.bnv_main).findViewById(items[i]).performClick();
            // Idling lets the pager settle and the fragment lifecycle reach resumed before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], vp.getCurrentItem());
            Fragment resumed = null;
            // ViewPager2 can keep other pages' fragments attached, so the check looks for the
            // resumed one rather than any present. If several were resumed, the last one found
            // wins.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isResumed()) resumed = f;
            assertTrue(shown[i].isInstance(resumed));
        }
    }
}
