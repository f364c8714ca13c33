/*
 * Walks the launch screen through its dialogs and next screens: the agreement prompt, the config
 * load, the set-password step and the hand-off to MainActivity. It also covers the
 * declined-agreement exit and a failed load with retry. State lives in the MMKV keys
 * protocol_agreed and unlock_pwd and in the base URL given to GTRetrofitClient, so the tests set
 * those before building the activity.
 */
package com.velrenia.etsds.activities;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.velrenia.etsds.R;
import com.velrenia.etsds.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pers.cxd.corelibrary.util.MMKVUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Clicks a view in the newest dialog, idles, and returns the newest dialog afterward, which is
     * the follow-up dialog if the click opened one.
     */
    private static Dialog click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog d) {
        TextView t = d.findViewById(R.id.tv_dialog_title);
        // A dialog without a title view reads as an empty string rather than failing.
        return t == null ? "" : t.getText().toString();
    }

    /** Agreement (decline asks again, reread), config load, set password, then main; decline then exit. */
    @Test
    public void firstRunGoesThroughAgreementAndPasswordToMain() {
        AppConfigManager.getInstance().logout();
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Declining the first time opens a second prompt with the reminder title.
        assertEquals("温馨提示", title(click(R.id.tv_dialog_left)));
        // Agreeing on the reminder goes back to the agreement, which has a content view.
        click(R.id.tv_dialog_right);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        click(R.id.tv_dialog_right);
        // The agreement is stored as 1 under protocol_agreed.
        assertEquals(1, (int) MMKVUtil.decode("protocol_agreed", 0));
        ShadowActivity sa = shadowOf(a);
        // The config load is asynchronous; the test waits until the password screen is requested.
        TestSupport.idleUntil(() -> sa.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult set = sa.getNextStartedActivityForResult();
        assertEquals(SetUnlockPwdActivity.class.getName(), set.intent.getComponent().getClassName());
        // Cancelling the password screen makes the splash request it again.
        sa.receiveResult(set.intent, Activity.RESULT_CANCELED, null);
        assertEquals(SetUnlockPwdActivity.class.getName(), sa.getNextStartedActivityForResult().intent.getComponent().getClassName());
        // An OK result leads to MainActivity, and the splash finishes.
        sa.receiveResult(set.intent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // Resetting protocol_agreed to 0 makes a second splash show the agreement again.
        MMKVUtil.encode("protocol_agreed", 0);
        SplashActivity b = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(R.id.tv_dialog_left);
        // Declining twice, on the agreement and then on the reminder, exits.
        click(R.id.tv_dialog_left);
        assertTrue(b.isFinishing());
    }

    /** An unreachable backend shows the retry dialog; retry loads again and, with a password set, opens main. */
    @Test
    public void failedLoadOffersRetry() {
        MMKVUtil.encode("protocol_agreed", 1);
        MMKVUtil.encode("unlock_pwd", "1234");
        // Nothing is expected to listen on port 1 of loopback, so the load fails and the retry
        // dialog appears.
        GTRetrofitClient.init("http://127.0.0.1:1/");
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idleUntil(() -> "提示".equals(title(ShadowDialog.getLatestDialog())));
        // The base URL is restored before the retry so the retry can succeed; the dialog's right
        // button triggers it.
        GTRetrofitClient.init(a.getString(R.string.base_url));
        click(R.id.tv_dialog_right);
        ShadowActivity sa = shadowOf(a);
        // With a password already stored, no set-password screen is expected, and the next start
        // is MainActivity.
        TestSupport.idleUntil(() -> sa.peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
