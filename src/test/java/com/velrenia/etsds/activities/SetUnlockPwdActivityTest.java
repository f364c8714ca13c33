/*
 * Tests setting the four-digit unlock password. The screen is built in a field initializer, and
 * JUnit creates a new instance for every test method, so each test gets a fresh screen. type maps
 * characters to key clicks, and shown joins the four slot texts with '|' so the entry can be
 * compared as one string. The stored value is read back through MMKV under unlock_pwd.
 */
package com.velrenia.etsds.activities;

import android.app.Activity;
import android.widget.TextView;

import com.velrenia.etsds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pers.cxd.corelibrary.util.MMKVUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetUnlockPwdActivityTest {
    private static final int[] KEYS = {R.id.tv_set_unlock_pwd_keyboard_0, R.id.tv_set_unlock_pwd_keyboard_1,
            R.id.tv_set_unlock_pwd_keyboard_2, R.id.tv_set_unlock_pwd_keyboard_3, R.id.tv_set_unlock_pwd_keyboard_4,
            R.id.tv_set_unlock_pwd_keyboard_5, R.id.tv_set_unlock_pwd_keyboard_6, R.id.tv_set_unlock_pwd_keyboard_7,
            R.id.tv_set_unlock_pwd_keyboard_8, R.id.tv_set_unlock_pwd_keyboard_9};
    private static final int[] SLOTS = {R.id.tv_set_unlock_pwd_1, R.id.tv_set_unlock_pwd_2, R.id.tv_set_unlock_pwd_3, R.id.tv_set_unlock_pwd_4};

    private final SetUnlockPwdActivity a = Robolectric.buildActivity(SetUnlockPwdActivity.class).setup().get();

    private void type(String keys) {
        // '<' is rollback; every other character indexes KEYS and must be a digit.
        for (char c : keys.toCharArray()) a.findViewById(c == '<' ? R.id.iv_set_unlock_pwd_keyboard_rollback : KEYS[c - '0']).performClick();
    }

    private String shown() {
        StringBuilder sb = new StringBuilder();
        // Every slot is followed by '|', so four empty slots read as ||||.
        for (int id : SLOTS) sb.append(((TextView) a.findViewById(id)).getText()).append('|');
        return sb.toString();
    }

    /** Fewer than four digits are refused with a toast; four are stored and confirmed with RESULT_OK. */
    @Test
    public void setsFourDigitPassword() {
        type("258");
        a.findViewById(R.id.tv_set_unlock_pwd_confirm).performClick();
        assertEquals("请输入4位数字的密码", ShadowToast.getTextOfLatestToast());
        // Null shows the refused entry was not stored.
        assertNull(MMKVUtil.decode("unlock_pwd", String.class));
        assertFalse(a.isFinishing());
        // The kept 258 plus 0 makes 2580.
        type("0");
        a.findViewById(R.id.tv_set_unlock_pwd_confirm).performClick();
        assertEquals("2580", MMKVUtil.decode("unlock_pwd", String.class));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** Keypad rules: rollback on empty does nothing, a fifth digit is ignored, rollback drops the last digit. */
    @Test
    public void keypadRollbackAndFourthDigit() {
        // Rollback on an empty entry is ignored, leaving 1 and 3.
        type("<13");
        assertEquals("1|3|||", shown());
        // 7 fills slot 3 and 9 fills slot 4. 6 is dropped as a fifth digit, and rollback then
        // removes the 9.
        type("796<");
        assertEquals("1|3|7||", shown());
        // 4 refills slot 4, giving 1374.
        type("4");
        a.findViewById(R.id.tv_set_unlock_pwd_confirm).performClick();
        assertEquals("1374", MMKVUtil.decode("unlock_pwd", String.class));
    }
}
