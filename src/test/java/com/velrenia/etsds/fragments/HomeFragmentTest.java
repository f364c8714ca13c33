/*
 * Robolectric tests of the home tab inside MainActivity: the self-moving carousel, setting the
 * countdown length by dial or time picker, and starting, stopping and ending a countdown through
 * AppWatchService. setUp signs out and reloads the config before each test, and launch() builds
 * the activity and drains the main looper. Tests that create the service keep it in the service
 * field so tearDown destroys it. Timing checks move Robolectric's paused main looper and system
 * clock forward by exact amounts, so every delay here is simulated time.
 */
package com.velrenia.etsds.fragments;

import android.app.Dialog;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.seven_lockseries.core.AppWatchService;
import com.velrenia.etsds.R;
import com.velrenia.etsds.activities.MainActivity;
import com.velrenia.etsds.widget.CountdownView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;

import pers.cxd.corelibrary.util.MMKVUtil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed 360×760 dp screen gives the dial a real width, which the touch coordinates below depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class HomeFragmentTest {
    /**
     * The activity under test, set by launch().
     */
    MainActivity a;
    /**
     * Only tests that create the service set this field; tearDown destroys the service when it is
     * set.
     */
    ServiceController<AppWatchService> service;

    @Before
    public void setUp() {
        AppConfigManager.getInstance().logout();
        AppConfigManager.getInstance().load();
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    private void launch() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The carousel moves on by itself every Slide-Interval (4000 ms from the backend), its dots following. */
    @Test
    public void carouselSlidesByItself() {
        launch();
        ViewPager2 vp = a.findViewById(R.id.vp2_home_carousel);
        LinearLayout dots = a.findViewById(R.id.ll_carousel_index);
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        // 3900 ms is just short of the 4000 ms interval, so the first page must still show.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(0, vp.getCurrentItem());
        // At 4900 ms the first slide has happened, so page 1 and its dot are selected.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, vp.getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
        // Another 4000 ms wraps from the last of the two pages back to page 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(0, vp.getCurrentItem());
        assertTrue(dots.getChildAt(0).isSelected());
    }

    /** Touching the dial sets the length; the time picker opens at it and its wheels set another. */
    @Test
    public void lengthByDialAndPicker() {
        launch();
        CountdownView dial = a.findViewById(R.id.cdv_home_countdown);
        assertEquals("15", text(R.id.tv_home_cd_time));
        // The bottom of the ring is half of the 15 minutes.
        int r = dial.getWidth() / 2;
        // The touch lands on the horizontal centre, 5 px above the bottom edge. Half of the 900000
        // ms maximum is 450000 ms, which the label shows as 7 whole minutes.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r, dial.getWidth() - 5, 0));
        assertEquals(450000, dial.getProgress());
        assertEquals("7", text(R.id.tv_home_cd_time));
        click(a.getWindow().getDecorView(), R.id.btn_home_custom_cd_time);
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup hour = d.findViewById(R.id.iwv_time_picker_hour), min = d.findViewById(R.id.iwv_time_picker_minutes);
        // h is the height of one wheel row; the minutes wheel opens scrolled to row 7, the dial's
        // current minutes.
        int h = ((ViewGroup) min.getChildAt(0)).getChildAt(0).getHeight();
        assertTrue(h > 0);
        assertEquals(7 * h, min.getScrollY());
        // Row 1 on the hour wheel and row 20 on the minutes wheel give 1 h 20 min, which is 80
        // minutes or 4800000 ms once confirmed.
        hour.scrollTo(0, h);
        min.scrollTo(0, 20 * h);
        // Half a second lets the wheels finish settling before the choice is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        click(d.getWindow().getDecorView(), R.id.tv_dialog_right);
        assertFalse(d.isShowing());
        assertEquals(4800000, dial.getMax());
        assertEquals("80", text(R.id.tv_home_cd_time));
    }

    /**
     * Starting, stopping and the countdown rules: without the service a dialog leads to its settings; with it, start and stop;
     * each tick takes off the real time since the one before, shown as mm:ss; the end resets the screen.
     */
    @Test
    public void countdownStartStopAndEnd() throws Exception {
        // With a stored length of 62500 ms, the label shows whole minutes, so 1.
        MMKVUtil.encode("countdown_time", 62500);
        launch();
        View root = a.getWindow().getDecorView();
        // Without a connected service, starting shows a dialog whose right button sends the user
        // to accessibility settings.
        click(root, R.id.tv_home_start_countdown);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_right);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // Create the service and call its non-public onServiceConnected by reflection, as the
        // system would on binding.
        service = Robolectric.buildService(AppWatchService.class).create();
        Method m = AppWatchService.class.getDeclaredMethod("onServiceConnected");
        m.setAccessible(true);
        m.invoke(service.get());
        assertEquals("1", text(R.id.tv_home_cd_time));
        click(root, R.id.tv_home_start_countdown);
        assertEquals("停止倒计时", text(R.id.tv_home_start_countdown));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_home_countdown).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_home_custom_cd_time).getVisibility());
        // The second click stops the count in the service too, and the button text goes back.
        click(root, R.id.tv_home_start_countdown);
        assertFalse(service.get().isCounting());
        assertEquals("给孩子用", text(R.id.tv_home_start_countdown));
        // The third click starts again, this time to run to the end.
        click(root, R.id.tv_home_start_countdown);
        // One late tick takes off all 30 s.
        ShadowSystemClock.advanceBy(Duration.ofMillis(30000));
        shadowOf(getMainLooper()).idle();
        // 62500 − 30000 leaves 32500 ms, shown as 00:32 with the half second dropped.
        assertEquals("00:32", text(R.id.tv_home_countdown));
        // The remaining 32500 ms reach zero on the next tick, which ends the countdown.
        ShadowSystemClock.advanceBy(Duration.ofMillis(32500));
        shadowOf(getMainLooper()).idle();
        assertFalse(service.get().isCounting());
        assertEquals("给孩子用", text(R.id.tv_home_start_countdown));
        assertEquals(View.GONE, a.findViewById(R.id.tv_home_countdown).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_home_custom_cd_time).getVisibility());
        // After the end the dial is back at the full stored length, 62500 ms.
        assertEquals(62500, ((CountdownView) a.findViewById(R.id.cdv_home_countdown)).getProgress());
    }
}
