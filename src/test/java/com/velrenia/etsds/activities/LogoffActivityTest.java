/*
 * Tests account deletion for a phone user and a WeChat user, and refusal of bad codes. A subclass
 * records which thread calls finish. Each test signs in through TestSupport, opens the screen,
 * presses continue, then verifies. openAndContinue waits for the masked-number title, so the code
 * request has gone out before the code is read back.
 */
package com.velrenia.etsds.activities;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.sdk.wechatsdk.DefaultWechatEventHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velrenia.etsds.R;
import com.velrenia.etsds.TestSupport;
import com.velrenia.etsds.fragments.ProfileFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoffActivityTest {
    private Watched activity;

    /** The screen, noting whether the reply closed it off the main thread. */
    public static class Watched extends LogoffActivity {
        /**
         * Set on every finish call; true if finish ran on a thread other than main.
         */
        boolean finishedOffMainThread;

        @Override
        public void finish() {
            // Looper.myLooper is null on a thread without a looper, and that also counts as off
            // the main thread.
            finishedOffMainThread = Looper.myLooper() != Looper.getMainLooper();
            super.finish();
        }
    }

    /** Opens the screen and goes on past the hint; a phone user then waits for the code. */
    private void openAndContinue(String tel) {
        activity = Robolectric.buildActivity(Watched.class).setup().get();
        activity.findViewById(R.id.btn_logoff_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.tv_phone_logoff_title);
        // tel.substring(7) is the last four digits of an eleven-digit number, e.g. 13800040041
        // gives 0041, which the title is expected to show.
        if (tel != null) TestSupport.idleUntil(() -> title.getText().toString().contains("尾号为" + tel.substring(7) + "的手机"));
    }

    private String verify(String code) {
        ((EditText) activity.findViewById(R.id.edt_phone_logoff_sms_code)).setText(code);
        activity.findViewById(R.id.btn_phone_logoff_verify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** By phone code: the backend deletes the account, so signing in again makes a new one. */
    @Test
    public void logoffByPhone() throws Exception {
        String tel = "13800040041";
        TestSupport.signInByPhone(tel);
        // The id is kept so the test can later show that signing in again creates a different
        // account.
        int id = AppConfigManager.getInstance().getUserData().getUser_id();
        openAndContinue(tel);
        verify(TestSupport.sms(tel)[0]);
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(AppConfigManager.getInstance().isLogin());
        // The test requires finish to have run on the main thread even though the reply comes from
        // the network.
        assertFalse(activity.finishedOffMainThread);
        // The success toast may post after finish, so it is waited for separately.
        TestSupport.idleUntil(() -> "注销账号成功".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.signInByPhone(tel);
        // Signing in again with the same number yields a new user id only if the old account was
        // deleted.
        assertNotEquals(id, AppConfigManager.getInstance().getUserData().getUser_id());
    }

    /** By WeChat: a WeChat account gets the WeChat check and is logged off with its open id. */
    @Test
    public void logoffByWechat() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "t4logoff";
        // Clears any phone session so the WeChat sign-in below starts from none.
        AppConfigManager.getInstance().logout();
        TestSupport.signIn(() -> DefaultWechatEventHandler.getInstance().getLoginHandler().onResp(resp));
        openAndContinue(null);
        // A WeChat account gets the WeChat container in place of the phone code form.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_wechat_logoff_container).getVisibility());
        activity.findViewById(R.id.tv_wechat_logoff_verify).performClick();
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(AppConfigManager.getInstance().isLogin());
        assertFalse(activity.finishedOffMainThread);
    }

    /** An empty or wrong code keeps the account and the screen. */
    @Test
    public void wrongCode() throws Exception {
        String tel = "13800040042";
        TestSupport.signInByPhone(tel);
        openAndContinue(tel);
        // An empty code is refused locally with a toast.
        assertEquals("请输入验证码", verify(""));
        String code = TestSupport.sms(tel)[0];
        // Changes only the first digit (0 becomes 1, anything else becomes 0), so the code is
        // wrong but has the right length; e.g. 4821 gives 0821.
        verify((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        TestSupport.idleUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Still logged in, so the account survived.
        assertTrue(AppConfigManager.getInstance().isLogin());
    }
}
