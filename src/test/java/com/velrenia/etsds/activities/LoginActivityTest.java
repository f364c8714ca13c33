/*
 * Exercises the login screen's two modes, phone code and WeChat, clearing any saved session first
 * so each test starts logged out. Clicks go through a helper that idles the main looper and
 * returns the newest toast, so error paths are asserted by their toast text. Success is judged by
 * the screen finishing with RESULT_OK and by the user data held in AppConfigManager.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Toast expected when an action is tried before the agreement box is ticked.
     */
    private static final String AGREE = "请先阅读并同意《用户协议》和《隐私政策》";
    private LoginActivity activity;

    @Before
    public void open() {
        // logout followed by load resets AppConfigManager, so a session left by another test does
        // not carry over.
        AppConfigManager.getInstance().logout();
        AppConfigManager.getInstance().load();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is the latest toast overall, so it can be one from an earlier click if this click
        // showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(int id, String s) {
        ((EditText) view(id)).setText(s);
    }

    /** By phone: switch to phone, code sent, 60 s countdown on the button, agreement ticked, signed in. */
    @Test
    public void loginByPhone() throws Exception {
        TextView way = (TextView) view(R.id.tv_login_way);
        assertEquals(View.VISIBLE, view(R.id.ll_login_wechat_container).getVisibility());
        // Ticking the agreement first lets the test show that switching to phone mode resets it.
        click(R.id.iv_login_privacy_police_agree_status);
        click(R.id.tv_login_way);
        // The mode label names the mode you would switch to, so it reads as WeChat login while the
        // phone form is shown.
        assertEquals("微信登录", way.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.cl_login_phone_container).getVisibility());
        assertFalse("switching clears the agreement", view(R.id.iv_login_privacy_police_agree_status).isSelected());
        String tel = "13800040021";
        type(R.id.edt_login_phone, tel);
        click(R.id.btn_login_send_sms_code);
        // Sending is asynchronous; the test waits for the sent toast before looking at the button.
        TestSupport.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        TextView send = (TextView) view(R.id.btn_login_send_sms_code);
        assertEquals("60s", send.getText().toString());
        assertFalse(send.isEnabled());
        // Advancing the looper clock by 60 s runs the countdown to its end, so the button is
        // restored without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isEnabled());
        // The first element of what TestSupport.sms returns for this number is used as the code.
        type(R.id.edt_login_sms_code, TestSupport.sms(tel)[0]);
        // Ticked again, since switching modes cleared it.
        click(R.id.iv_login_privacy_police_agree_status);
        click(R.id.tv_login_phone);
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(tel, AppConfigManager.getInstance().getUserData().getTel());
    }

    /** By WeChat: back to WeChat; without the app a toast, WeChat's answer (via WXEntryActivity) signs in. */
    @Test
    public void loginByWechat() {
        // Toggling twice returns to WeChat mode, which checks that the switch is reversible.
        click(R.id.tv_login_way);
        click(R.id.tv_login_way);
        assertEquals("手机登录", ((TextView) view(R.id.tv_login_way)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.ll_login_wechat_container).getVisibility());
        // Without the agreement, the WeChat button only shows the agreement toast.
        assertEquals(AGREE, click(R.id.tv_login_wechat));
        click(R.id.iv_login_privacy_police_agree_status);
        // With the agreement ticked, the test environment has no WeChat app, so the screen reports
        // that instead of launching it.
        assertEquals("您还未安装微信", click(R.id.tv_login_wechat));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "t4login";
        // Feeds an auth response to the shared login handler that receives WeChat's replies, so
        // sign-in continues as if WeChat had answered.
        DefaultWechatEventHandler.getInstance().getLoginHandler().onResp(resp);
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, AppConfigManager.getInstance().getUserData().getWechat());
    }

    /** The checks: agreement first, then phone, phone format (backend), code. */
    @Test
    public void phoneChecks() {
        click(R.id.tv_login_way);
        // An empty phone number is refused before any request.
        assertEquals("请输入手机号", click(R.id.btn_login_send_sms_code));
        // A ten-digit number is sent on and the format error comes back from the server. The
        // button must stay enabled, meaning no countdown started.
        type(R.id.edt_login_phone, "2380004002");
        click(R.id.btn_login_send_sms_code);
        TestSupport.idleUntil(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(R.id.btn_login_send_sms_code).isEnabled());
        // Login checks the agreement before the fields.
        assertEquals(AGREE, click(R.id.tv_login_phone));
        click(R.id.iv_login_privacy_police_agree_status);
        type(R.id.edt_login_phone, "");
        // With the agreement ticked, the field checks run in order: phone first, then code.
        assertEquals("请输入手机号", click(R.id.tv_login_phone));
        type(R.id.edt_login_phone, "13800040022");
        assertEquals("请输入验证码", click(R.id.tv_login_phone));
        assertFalse(activity.isFinishing());
        assertFalse(AppConfigManager.getInstance().isLogin());
    }
}
