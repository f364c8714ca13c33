/*
 * Checks the four-digit unlock keypad against a password stored through MMKV before the screen
 * opens. Helpers turn a string of keys into clicks, read back the title, and render the four
 * indicator dots as a pattern, so each assertion compares plain text.
 */
package com.velrenia.etsds.activities;

import android.app.Activity;
import android.widget.TextView;

import com.velrenia.etsds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pers.cxd.corelibrary.util.MMKVUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputUnlockPwdActivityTest {
    /**
     * Index i holds the id of digit key i, so type can index it with c - '0'.
     */
    private static final int[] KEYS = {R.id.tv_fls_keyboard_0, R.id.tv_fls_keyboard_1, R.id.tv_fls_keyboard_2,
            R.id.tv_fls_keyboard_3, R.id.tv_fls_keyboard_4, R.id.tv_fls_keyboard_5, R.id.tv_fls_keyboard_6,
            R.id.tv_fls_keyboard_7, R.id.tv_fls_keyboard_8, R.id.tv_fls_keyboard_9};
    private static final int[] DOTS = {R.id.v_fls_pwd_1, R.id.v_fls_pwd_2, R.id.v_fls_pwd_3, R.id.v_fls_pwd_4};

    private Activity a;

    private void start() {
        // Stored before the activity is built, so it is in place whichever lifecycle step reads
        // it.
        MMKVUtil.encode("unlock_pwd", "2580");
        a = Robolectric.buildActivity(InputUnlockPwdActivity.class).setup().get();
    }

    private void type(String keys) {
        // '<' stands for the rollback key. Every other character must be a digit 0-9, or the KEYS
        // lookup throws.
        for (char c : keys.toCharArray()) a.findViewById(c == '<' ? R.id.iv_fls_keyboard_rollback : KEYS[c - '0']).performClick();
    }

    private String title() {
        return ((TextView) a.findViewById(R.id.tv_fls_title)).getText().toString();
    }

    /** Filled dots as 'x', outlined as 'o'. */
    private String dots() {
        StringBuilder sb = new StringBuilder();
        // A dot counts as filled only when its background was inflated from the solid white oval;
        // any other drawable reads as 'o'.
        for (int id : DOTS) sb.append(shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.shape_oval_solid_white ? 'x' : 'o');
        return sb.toString();
    }

    /** The right password finishes with RESULT_OK. */
    @Test
    public void rightPasswordReturnsOk() {
        start();
        type("2580");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** Keypad rules: rollback, the check on the fourth digit, a wrong password says so and starts over. */
    @Test
    public void wrongPasswordSaysSoAndStartsOver() {
        start();
        // Two digits then rollback leave one digit, so one filled dot.
        type("25<");
        assertEquals("xooo", dots());
        // The entry becomes 2,5,8,1. The fourth digit triggers the check, which fails against 2580
        // and clears all four dots.
        type("581");
        assertEquals("密码错误！请重新输入密码", title());
        assertEquals("oooo", dots());
        assertFalse(a.isFinishing());
        // A new digit after the error restores the normal prompt and starts a fresh entry.
        type("2");
        assertEquals("请输入家长密码", title());
        assertEquals("xooo", dots());
        // 2 followed by 580 completes 2580, so the screen finishes.
        type("580");
        assertTrue(a.isFinishing());
    }
}
