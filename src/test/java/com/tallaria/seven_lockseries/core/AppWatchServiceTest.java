/*
 * Robolectric tests for AppWatchService's lock overlay. Each test writes the unlock password and
 * the allowed package set to MMKV, then creates the service and connects it by hand. It then feeds
 * the service window-content events for one package at a time and counts the views the service has
 * added to the shadow window manager. The keypad helper clicks digit views by resource id and
 * reads the overlay title, so the password flow is driven as a user would drive it. Each test
 * starts a countdown before it sends any event.
 */
package com.tallaria.seven_lockseries.core;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.tallaria.seven_lockseries.R;
import com.tallaria.seven_lockseries.constant.MMKVKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import pers.cxd.corelibrary.util.MMKVUtil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppWatchServiceTest {
    ServiceController<AppWatchService> sc;
    AppWatchService s;

    @Before
    public void connect() {
        // Seeds the password 1234 that the tests type, and the one package that should never get
        // the overlay.
        MMKVUtil.encode(MMKVKeys.UNLOCK_PWD, "1234");
        MMKVUtil.encode(MMKVKeys.ALLOWED_APP_PACKAGES, Collections.singleton("com.allowed"));
        sc = Robolectric.buildService(AppWatchService.class).create();
        s = sc.get();
        // Called by hand because building and creating a service through Robolectric only runs
        // onCreate and does not connect it as an accessibility service.
        s.onServiceConnected();
    }

    @After
    public void destroy() {
        // Destroys the service after each test, so the next test creates a new one from its own
        // MMKV seed.
        sc.destroy();
    }

    private List<View> overlays() {
        // The shadow window manager keeps the views added through the service's WindowManager, so
        // the list size is the number of overlays on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(s.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void open(String pkg) {
        // Only the event type and package name are set; the tests rely on these two fields alone
        // to trigger the service's check.
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        e.setPackageName(pkg);
        s.onAccessibilityEvent(e);
    }

    /** Presses digits (-1: rollback) on the overlay's keypad; returns its title. */
    private String type(int... keys) {
        View o = overlays().get(0);
        // Digit k maps to R.id.tv_fls_keyboard_0 + k, so the ten digit ids must be consecutive; a
        // negative key presses rollback instead. Example: type(1, 2, 9, -1) clicks 1, 2 and 9 and
        // then rollback, which leaves two digits entered.
        for (int k : keys) o.findViewById(k < 0 ? R.id.iv_fls_keyboard_rollback : R.id.tv_fls_keyboard_0 + k).performClick();
        return ((TextView) o.findViewById(R.id.tv_fls_title)).getText().toString();
    }

    /** An app not allowed gets the overlay; a wrong password says so, the right one lets it through; the end locks. */
    @Test
    public void lockOverlay() {
        // Both arguments are 60000, and the test below ends the countdown by moving the shadow
        // clock 60000 ms ahead.
        s.startCountdown(60000, 60000);
        open("com.allowed");
        assertTrue(overlays().isEmpty());
        open("com.game");
        assertEquals(1, overlays().size());
        // The fourth digit runs the check; 1235 does not match 1234, so the title changes to the
        // error message and the overlay stays.
        assertEquals("密码错误！请重新输入密码", type(1, 2, 3, 5));
        assertEquals(1, overlays().size());
        type(1, 2, 3, 4);
        assertTrue(overlays().isEmpty());
        // Advancing the shadow clock by the full countdown and then idling the main looper runs
        // the pending end-of-countdown work, which stops counting and shows the overlay again
        // without any new event.
        ShadowSystemClock.advanceBy(Duration.ofMillis(60000));
        shadowOf(getMainLooper()).idle();
        assertFalse(s.isCounting());
        assertEquals(1, overlays().size());
    }

    /**
     * The keypad: the fourth digit checks, rollback takes the last one off; an app let through stays allowed until
     * the next countdown starts.
     */
    @Test
    public void keypadAndTemporaryAllowance() {
        s.startCountdown(60000, 60000);
        open("com.game");
        View o = overlays().get(0);
        // After 1, 2, 9 and rollback, two digits remain: slot 2 is drawn filled and slot 3 as an
        // outline.
        type(1, 2, 9, -1);
        assertEquals(R.drawable.shape_oval_solid_white, shadowOf(o.findViewById(R.id.v_fls_pwd_2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_oval_stroke_white_sw1, shadowOf(o.findViewById(R.id.v_fls_pwd_3).getBackground()).getCreatedFromResId());
        // The third digit leaves the prompt title unchanged, so no check has run yet.
        assertEquals("请输入家长密码", type(3));
        assertEquals(1, overlays().size());
        // The fourth digit makes 1234, the seeded password, and the overlay is removed.
        type(4);
        assertTrue(overlays().isEmpty());
        // Opening the same package again shows no overlay, so the unlock outlasts the event that
        // caused it.
        open("com.game");
        assertTrue(overlays().isEmpty());
        // Starting a new countdown ends that allowance, and the package is locked again.
        s.startCountdown(60000, 60000);
        open("com.game");
        assertEquals(1, overlays().size());
    }
}
