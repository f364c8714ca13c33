/*
 * Tests AppManagerActivity's two-list editor of installed apps. Three packages are installed
 * before each test, and the activity is opened for result from an About host with a given top
 * list. Rows are tapped by label to move apps between the top and bottom RecyclerViews. The tests
 * check when pressing back asks for confirmation, what the bottom action returns, and that the
 * edit check compares the final top set rather than the moves made.
 */
package com.velrenia.etsds.activities;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrenia.etsds.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.velrenia.etsds.TestSupport.idleUntil;
import static com.velrenia.etsds.fragments.LimitFragmentTest.install;
import static com.velrenia.etsds.fragments.LimitFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    @Before
    public void apps() {
        // Installed before each test so that the bottom list has these labels to tap.
        install("com.t3.alpha", "Alpha");
        install("com.t3.beta", "Beta");
        install("com.t3.gamma", "Gamma");
    }

    /** The given apps on top, the others below; a tap moves one across; back asks first; finish returns the top list. */
    @Test
    public void moveAndFinish() {
        AppManagerActivity a = open("com.t3.alpha");
        // The first title passed to startForResult labels the top list.
        assertEquals("上", ((TextView) a.findViewById(R.id.tv_app_manager_top)).getText().toString());
        RecyclerView top = a.findViewById(R.id.rv_app_manager_top), bot = a.findViewById(R.id.rv_app_manager_bot);
        // Only the one package given is on top.
        assertEquals(1, top.getChildCount());
        tap(bot, "Beta");
        tap(top, "Alpha");
        // Beta moves up, and Alpha moves down and back up. The top ends as Alpha and Beta, which
        // differs from the start, so back asks for confirmation.
        tap(bot, "Alpha");
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您修改了应用配置，确定不保存就退出吗？", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        // The left button keeps the screen open.
        dialog.findViewById(R.id.tv_dialog_left).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.tv_bot_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // getResult reads the package list from the result intent. Alpha comes first even though
        // it was moved last, so the result order does not follow tap order.
        assertEquals(Arrays.asList("com.t3.alpha", "com.t3.beta"), AppManagerActivity.getResult(shadowOf(a).getResultIntent()));
        assertTrue(a.isFinishing());
    }

    /** isEdited: a move and its move back (in another order) is no change; a swap of the same size is one. */
    @Test
    public void editedRule() {
        AppManagerActivity a = open("com.t3.alpha", "com.t3.beta");
        RecyclerView top = a.findViewById(R.id.rv_app_manager_top), bot = a.findViewById(R.id.rv_app_manager_bot);
        // Beta goes down and back up, which restores the starting set, so back finishes without a
        // dialog.
        tap(top, "Beta");
        tap(bot, "Beta");
        a.onBackPressed();
        assertTrue(a.isFinishing());
        a.findViewById(R.id.tv_bot_action).performClick();
        // With nothing changed, the bottom action leaves RESULT_CANCELED and no result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());

        AppManagerActivity b = open("com.t3.alpha", "com.t3.beta");
        RecyclerView top2 = b.findViewById(R.id.rv_app_manager_top), bot2 = b.findViewById(R.id.rv_app_manager_bot);
        // Alpha goes down and Gamma goes up, so the top still holds two apps but different ones,
        // and this counts as an edit.
        tap(top2, "Alpha");
        tap(bot2, "Gamma");
        b.onBackPressed();
        assertFalse(b.isFinishing());
        // The right button leaves without saving: the activity finishes with RESULT_CANCELED.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
    }

    private static AppManagerActivity open(String... top) {
        // startForResult takes an AboutUsActivity, so a set-up About activity acts as host; its
        // recorded start intent then builds the manager.
        Activity host = Robolectric.setupActivity(AboutUsActivity.class);
        AppManagerActivity.startForResult((AboutUsActivity) host, "上", "下", top);
        AppManagerActivity a = Robolectric.buildActivity(AppManagerActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Waits until the bottom adapter exists and has rows on screen, since both are filled only
        // after setup returns.
        idleUntil(() -> a.mBotAdapter != null && ((RecyclerView) a.findViewById(R.id.rv_app_manager_bot)).getChildCount() > 0);
        return a;
    }
}
