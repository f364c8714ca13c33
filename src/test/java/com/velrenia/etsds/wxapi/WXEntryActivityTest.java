/*
 * Robolectric tests of the WeChat callback activities. answer() packs a response into a Bundle and
 * sends it through the WeChat SDK's MMessageActV2 channel. It then builds the entry activity from
 * the intent that was started and checks that it finishes after handling it. The login test
 * follows a cancelled and then a successful auth answer through to the sign-in state. The pay test
 * shows a pay answer reaching an open VIP screen, which then queries the backend.
 */
package com.velrenia.etsds.wxapi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tallaria.sdk.manager.AppConfigManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velrenia.etsds.TestSupport;
import com.velrenia.etsds.activities.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pers.cxd.corelibrary.EventHandler;
import pers.cxd.corelibrary.util.MMKVUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Sends resp to the entry activity as WeChat does (the SDK's message channel, with WeChat's token). */
    private static void answer(Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is this app's entry activity, addressed the way WeChat addresses its answer.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send() returns true once it has started an activity, which is then taken from the shadow
        // application.
        assertTrue(MMessageActV2.send(app, args));
        // The entry activity handles the answer during setup and finishes itself.
        assertTrue(Robolectric.buildActivity(entry, shadowOf(app).getNextStartedActivity()).setup().get().isFinishing());
    }

    /** A cancelled login says so; WeChat's auth code signs in at the backend, keeping the open id. */
    @Test
    public void loginAnswerSignsIn() {
        AppConfigManager.getInstance().logout();
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(WXEntryActivity.class, r);
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        // A cancelled login leaves the user signed out.
        assertFalse(AppConfigManager.getInstance().isLogin());
        boolean[] done = {false};
        EventHandler.EventCallback signedIn = m -> done[0] = true;
        // Event 110 is raised once sign-in is done; the flag lets idleUntil wait for it.
        EventHandler.getDefault().registerEvent(110, signedIn);
        r.errCode = BaseResp.ErrCode.ERR_OK;
        r.code = "t6auth";
        answer(WXEntryActivity.class, r);
        TestSupport.idleUntil(() -> done[0]);
        // Unregister so the callback does not outlive this test.
        EventHandler.getDefault().unregisterAllEvent(signedIn);
        // After a WeChat sign-in, the user data marks the account as WeChat (1), and the open id
        // returned by the backend for this code is stored.
        assertEquals(1, AppConfigManager.getInstance().getUserData().getWechat());
        assertEquals("wx_t6auth", MMKVUtil.decode("wechat_open_id", ""));
    }

    /** WeChat's pay answer makes the open VIP page ask the backend about the order (billing answers unpaid). */
    @Test
    public void payAnswerReachesVipPage() {
        AppConfigManager.getInstance().load();
        // The VIP screen must already be open when the pay answer arrives, since the answer is
        // delivered to it.
        ActivityController<VipActivity> vip = Robolectric.buildActivity(VipActivity.class).setup();
        answer(WXPayEntryActivity.class, new PayResp());
        TestSupport.idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        vip.destroy();
    }
}
