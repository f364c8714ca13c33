/*
 * Robolectric tests of the VIP purchase screen. Each test first puts the sign-in state and config
 * in place through TestSupport, AppConfigManager or ProfileFragmentTest.setVipTime, then builds
 * the screen with open(), so the views are created from that state. Assertions read views through
 * text(). click() performs a click and drains the main looper, so posted work and toasts have
 * happened before the next check. Asynchronous answers from billing are awaited with
 * TestSupport.idleUntil rather than a single drain.
 */
package com.velrenia.etsds.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallaria.sdk.manager.AppConfigManager;
import com.velrenia.etsds.R;
import com.velrenia.etsds.TestSupport;
import com.velrenia.etsds.fragments.ProfileFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    /**
     * Set by open(); each test builds its own screen.
     */
    private VipActivity activity;

    private void open() {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be looked up right away.
        activity = Robolectric.buildActivity(VipActivity.class).setup().get();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(View v) {
        v.performClick();
        // Clicks often post their effects; running the queued main-looper tasks makes them visible
        // to the asserts that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Goods and pay ways from the config; paying reaches billing, which answers unpaid. */
    @Test
    public void goodsAndPay() throws Exception {
        TestSupport.signInByPhone("13800040031");
        open();
        ViewGroup goods = activity.findViewById(R.id.ll_vip_goods_container);
        // There is one child view per good in the config, and the first is selected before any
        // click.
        assertEquals(3, goods.getChildCount());
        assertEquals("年度会员", text(goods.getChildAt(1), R.id.tv_vip_good_duration));
        assertEquals("￥68.0", text(goods.getChildAt(1), R.id.tv_vip_good_price));
        assertTrue(goods.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_vip_wechat).getVisibility());
        assertEquals("支付宝支付", text(activity.getWindow().getDecorView(), R.id.tv_vip_bot_active));
        click(activity.findViewById(R.id.fl_vip_bot_active));
        // The billing answer arrives asynchronously, so the loop idles until its unpaid toast
        // shows.
        TestSupport.idleUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        click(goods.getChildAt(1));
        // A second toast follows the click on the good; waiting for it makes the selection checks
        // run after that work.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(goods.getChildAt(1).isSelected());
        assertFalse(goods.getChildAt(0).isSelected());
        click(activity.findViewById(R.id.cl_vip_wechat));
        assertEquals("微信支付", text(activity.getWindow().getDecorView(), R.id.tv_vip_bot_active));
        // No WeChat app is installed under Robolectric, so choosing it switches the label but
        // toasts that WeChat is missing.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** The must-login switch: signed out, paying opens login first; its OK result refreshes the header (masked phone). */
    @Test
    public void mustLoginBeforePay() throws Exception {
        AppConfigManager.getInstance().logout();
        AppConfigManager.getInstance().load();
        open();
        click(activity.findViewById(R.id.fl_vip_bot_active));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // 203 is the request code the screen uses for login.
        assertEquals(203, login.requestCode);
        // The user must exist before the result is delivered. The header keeps the first three and
        // last four digits, so 13800040032 shows as 138****0032.
        TestSupport.signInByPhone("13800040032");
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals("138****0032", text(activity.getWindow().getDecorView(), R.id.tv_vip_user_name));
    }

    /** VIP time text on the VIP page. */
    @Test
    public void vipTimeText() throws Exception {
        TestSupport.signInByPhone("13800040033");
        // Set before open() so the screen is created with this expiry.
        ProfileFragmentTest.setVipTime("2099-12-31 23:59:59");
        open();
        assertEquals("会员到期：2099-12-31", text(activity.getWindow().getDecorView(), R.id.tv_vip_user_vip_state).trim());
        assertEquals("立即续费", text(activity.getWindow().getDecorView(), R.id.tv_vip_top_active));
        AppConfigManager.getInstance().load();
    }
}
