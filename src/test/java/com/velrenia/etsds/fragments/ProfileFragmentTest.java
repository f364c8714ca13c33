/*
 * Robolectric tests of the profile tab in MainActivity: the header for signed-out, phone and VIP
 * users, sharing, copying the customer service QQ number, and logging out. openProfile() reloads
 * the config, builds the activity and switches to the profile tab, after which text() and click()
 * read and press its views. Changes to the user reach the screen through EventHandler events, so
 * tests either wait with TestSupport.idleUntil or post the event themselves. setVipTime() is
 * public static and is also used by the VIP screen's test.
 */
package com.velrenia.etsds.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.sdk.proguard_data.UserConfig;
import com.velrenia.etsds.R;
import com.velrenia.etsds.TestSupport;
import com.velrenia.etsds.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import pers.cxd.corelibrary.EventHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /**
     * Set by openProfile().
     */
    private MainActivity activity;

    /** Opens the main screen on the Profile tab, as after the splash. */
    private void openProfile() {
        // Reload first so the screen is built from the current sign-in state.
        AppConfigManager.getInstance().load();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.bnv_main_profile).performClick();
        // Drain the main looper so the tab switch and its fragment are done before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Phone masking: signed out, then a phone user signs in and the header follows (event 110). */
    @Test
    public void headerFollowsTheUser() throws Exception {
        AppConfigManager.getInstance().logout();
        openProfile();
        assertEquals("登录/注册", text(R.id.tv_profile_user_name));
        assertEquals("暂未开通会员", text(R.id.tv_profile_user_vip_state));
        assertEquals("立即开通", text(R.id.tv_profile_user_vip_function_state));
        assertEquals("QQ：800012345(复制)", text(R.id.tv_profile_qq_num));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_profile_share_app).getVisibility());
        TestSupport.signInByPhone("13800040011");
        // The header updates after the sign-in event, so the test waits for the masked phone
        // instead of checking at once.
        TestSupport.idleUntil(() -> "138****0011".equals(text(R.id.tv_profile_user_name)));
    }

    /** VIP time text: a future expiry shows its date, a past one is not VIP (refreshed by event 117). */
    @Test
    public void vipTimeText() throws Exception {
        TestSupport.signInByPhone("13800040012");
        openProfile();
        // Set after the screen exists, so the change reaches it only through event 117.
        setVipTime("2099-12-31 23:59:59");
        assertEquals("会员到期：2099-12-31", text(R.id.tv_profile_user_vip_state).trim());
        assertEquals("立即续费", text(R.id.tv_profile_user_vip_function_state));
        // A past expiry counts as no VIP.
        setVipTime("2000-01-01 00:00:00");
        assertEquals("暂未开通会员", text(R.id.tv_profile_user_vip_state));
    }

    /** Test-only: feeds AppConfigManager a UserConfig with this VIP expiry (billing never makes a VIP). */
    public static void setVipTime(String time) throws Exception {
        // Minimal JSON with only the contract number and the VIP expiry; every other config field
        // keeps Gson's default.
        UserConfig config = new Gson().fromJson("{\"contract\":{\"num\":\"800012345\"},\"vip\":{\"time\":\"" + time + "\"}}", UserConfig.class);
        // The config field is private, so it is replaced by reflection on the singleton.
        Field f = AppConfigManager.class.getDeclaredField("mUserConfig");
        f.setAccessible(true);
        f.set(AppConfigManager.getInstance(), config);
        // Event 117 tells open screens to refresh from the user config.
        EventHandler.getDefault().sendEventOpted(Message.obtain(null, 117));
    }

    /** The share row opens the system chooser with the configured URL. */
    @Test
    public void shareApp() {
        openProfile();
        click(R.id.ll_profile_share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must equal the share URL from the config.
        assertEquals(AppConfigManager.getInstance().getUserConfig().getShare_url(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Customer service shows the QQ number and copies it. */
    @Test
    public void customServiceCopiesQq() {
        openProfile();
        click(R.id.ll_profile_custom_service);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("客服QQ：800012345", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        // The dialog's right button copies the number to the clipboard and shows a toast.
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("QQ号已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    /** Log out after confirming; the header turns back to signed out. */
    @Test
    public void logout() throws Exception {
        TestSupport.signInByPhone("13800040013");
        openProfile();
        // Logging out asks for confirmation first; the right button confirms.
        click(R.id.ll_profile_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        // The header refresh is asynchronous, so wait for the signed-out text.
        TestSupport.idleUntil(() -> "登录/注册".equals(text(R.id.tv_profile_user_name)));
        assertFalse(AppConfigManager.getInstance().isLogin());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // Logging out again while signed out only toasts that there is nothing to do.
        click(R.id.ll_profile_logout);
        assertEquals("您当前是未登录状态，不需要退出登录", ShadowToast.getTextOfLatestToast());
    }
}
