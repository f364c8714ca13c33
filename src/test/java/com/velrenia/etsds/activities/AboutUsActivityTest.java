/*
 * Robolectric tests of the About screen's version line and of the update check against the backend
 * at R.string.base_url. The update tests click a check-update row and idle the looper until the
 * update dialog with its version view appears. They then follow the download: a TextWatcher
 * records each progress text, and the install intent the activity starts is checked against the
 * file left in the external cache. One test points GTRetrofitClient at another base for a single
 * click and restores the original base in finally, so later tests reach the usual backend.
 */
package com.velrenia.etsds.activities;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.velrenia.etsds.R;
import com.velrenia.etsds.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    /**
     * Each test gets its own AboutUsActivity, built and set up when JUnit creates the test
     * instance.
     */
    private final AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

    private static Dialog checkUpdate(View row) {
        row.performClick();
        // Waits for the update dialog in particular: the latest dialog may be some other dialog,
        // so its version view must also be present.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_app_update_version) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** About shows the app's version. */
    @Test
    public void showsVersion() throws Exception {
        // The expected text is built from the package's own versionName, so the test keeps passing
        // when the version changes.
        String name = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        assertEquals("当前版本：V" + name, ((TextView) a.findViewById(R.id.tv_app_version)).getText().toString());
    }

    /** Profile and About find 5.6.0 (50600 > 50515); About's download shows rising progress to 100%, then asks to install the file. */
    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // Signs out and reloads the SDK config before the main screen is built.
        AppConfigManager.getInstance().logout();
        AppConfigManager.getInstance().load();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.bnv_main)).setSelectedItemId(R.id.bnv_main_profile);
        // Idling lets the tab switch show the profile page before its check-update row is looked
        // up.
        shadowOf(getMainLooper()).idle();
        Dialog d = checkUpdate(main.get().findViewById(R.id.ll_profile_check_update));
        assertEquals("发现新版本：V5.6.0", ((TextView) d.findViewById(R.id.tv_app_update_version)).getText().toString());
        // The profile's dialog is dismissed and the main activity destroyed before About runs its
        // own check, so the next wait finds About's dialog.
        d.dismiss();
        main.destroy();

        d = checkUpdate(a.findViewById(R.id.tv_check_update));
        List<Integer> shown = new ArrayList<>();
        ((TextView) d.findViewById(R.id.tv_app_update_progress)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                // Each progress text such as 42% is stored as the integer 42, so the sequence can
                // be checked for a strict rise.
                shown.add(Integer.parseInt(s.toString().replace("%", "")));
            }
        });
        d.findViewById(R.id.tv_dialog_right).performClick();
        // The dialog cannot be cancelled while the download runs; it becomes cancelable again once
        // the download ends.
        assertFalse(shadowOf(d).isCancelable());
        ShadowActivity sa = shadowOf(a);
        // The download has finished once a started activity is recorded, and that activity is the
        // install request.
        TestSupport.idleUntil(() -> sa.peekNextStartedActivity() != null);
        // Strictly rising: a repeated value such as 42 followed by 42 fails, just as a drop does.
        for (int k = 1; k < shown.size(); k++) assertTrue(shown.get(k) > shown.get(k - 1));
        assertEquals(100, (int) shown.get(shown.size() - 1));
        assertTrue(shadowOf(d).isCancelable());
        Intent i = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        // The APK is handed over through the app's FileProvider authority with read permission
        // granted on the URI.
        assertEquals("com.velrenia.etsds.file_provider", i.getData().getAuthority());
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        URL apk = new URL(a.getString(R.string.base_url) + "download/app-release.apk");
        // The saved file's length must equal the Content-Length the server reports for the same
        // APK, so a partial download fails here.
        assertEquals(apk.openConnection().getContentLengthLong(), new File(a.getExternalCacheDir(), i.getData().getLastPathSegment()).length());
    }

    /** The update rule: a version code of 50515 (the app's own) is not newer: a toast, no dialog. The stand-in's OSS store serves that answer. */
    @Test
    public void sameVersionIsUpToDate() throws Exception {
        String base = a.getString(R.string.base_url);
        HttpURLConnection c = (HttpURLConnection) new URL(base + "oss/t6/api/app/update").openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        // The PUT stores an update answer with vercode 50515 under the OSS path; requests made
        // through that base are then given this answer.
        c.getOutputStream().write("{\"vercode\":50515,\"vername\":\"5.5.15\"}".getBytes());
        assertEquals(200, c.getResponseCode());
        // Re-initialising the client sends the SDK's update request under oss/t6/, where the
        // stored answer is served. The finally block restores the base even if the wait times out.
        GTRetrofitClient.init(base + "oss/t6/");
        try {
            a.findViewById(R.id.tv_check_update).performClick();
            TestSupport.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            GTRetrofitClient.init(base);
        }
        // Being up to date shows only the toast, and the last dialog created is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
