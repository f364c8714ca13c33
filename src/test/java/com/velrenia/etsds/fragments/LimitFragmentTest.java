/*
 * Robolectric test of the allowed-apps flow on the limit tab. It installs fake packages, connects
 * AppWatchService by reflection and opens the tab. It then follows the add button into
 * AppManagerActivity, picks an app there and hands the manager's result back to MainActivity.
 * Finally it checks that the choice is stored in MMKV, picked up by the service and shown in the
 * grid. install() and tap() are public static helpers; tap() drains the main looper first so the
 * rows reflect pending changes.
 */
package com.velrenia.etsds.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.seven_lockseries.core.AppWatchService;
import com.velrenia.etsds.R;
import com.velrenia.etsds.TestSupport;
import com.velrenia.etsds.activities.AppManagerActivity;
import com.velrenia.etsds.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;
import java.util.Set;

import pers.cxd.corelibrary.util.MMKVUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LimitFragmentTest {

    /** No allowed app shows the hint and add button; the app manager's answer is stored, shown, and reloaded by the service. */
    @Test
    public void allowedAppsFromManager() {
        // Start signed out with a freshly loaded config.
        AppConfigManager.getInstance().logout();
        AppConfigManager.getInstance().load();
        // Register two packages with the shadow package manager so the app manager has apps to
        // list.
        install("com.t3.alpha", "Alpha");
        install("com.t3.beta", "Beta");
        ServiceController<AppWatchService> service = Robolectric.buildService(AppWatchService.class).create();
        // Calls the service's non-public onServiceConnected, as the system would after binding.
        ReflectionHelpers.callInstanceMethod(service.get(), "onServiceConnected");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.bnv_main_limit);
        // The tab's views are created after the selection is processed, so wait until the add
        // button exists.
        TestSupport.idleUntil(() -> main.findViewById(R.id.tv_limit_add_allowed_app_function) != null);
        View add = main.findViewById(R.id.tv_limit_add_allowed_app_function);
        RecyclerView grid = main.findViewById(R.id.rv_limit_allowed_app);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_limit_add_allowed_app_desc).getVisibility());
        assertEquals(View.VISIBLE, add.getVisibility());
        // With no allowed app, the hint and add button show and the grid is hidden.
        assertEquals(View.GONE, grid.getVisibility());

        add.performClick();
        // Capture the intent the add button started for a result, and build the manager from it as
        // the system would.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity manager = Robolectric.buildActivity(AppManagerActivity.class, request).setup().get();
        RecyclerView bot = manager.findViewById(R.id.rv_app_manager_bot);
        // Wait until the list is filled with more than one row before tapping.
        TestSupport.idleUntil(() -> bot.getAdapter() != null && bot.getChildCount() > 1);
        tap(bot, "Alpha");
        // The bottom action sets the manager's result, which is passed back unchanged below.
        manager.findViewById(R.id.tv_bot_action).performClick();
        // the reload, run at once here, hands the grid its list on the main thread only
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            shadowOf(main).receiveResult(request, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        } finally {
            // Resetting the handler to null puts back the default IO scheduler, also when delivery
            // throws, so later tests do not run on the trampoline.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // The main looper has not been drained yet, so the grid holds no items at this point.
        assertEquals(0, grid.getAdapter().getItemCount());

        Set<String> want = Collections.singleton("com.t3.alpha");
        // The null default makes the check fail if nothing was stored under the key.
        assertEquals(want, MMKVUtil.decode("allowed_app_packages", (Set<String>) null));
        // Reads the service's private set by reflection; it must equal the stored one.
        assertEquals(want, ReflectionHelpers.getField(service.get(), "mAllowedAppPackageNames"));
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Wait until the grid has laid out its single row.
        TestSupport.idleUntil(() -> grid.getChildCount() == 1);
        assertEquals("Alpha", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        // There is no tearDown in this class, so the service is destroyed at the end of the test.
        service.destroy();
    }

    public static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel becomes the app's label without any string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Taps the row of the app named name that the grid shows (after laying out pending changes). */
    public static void tap(RecyclerView grid, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // Rows with no adapter position are on their way out, so they are skipped; name is
            // matched against the row's app name text.
            if (grid.getChildAdapterPosition(row) != RecyclerView.NO_POSITION && name.contentEquals(((TextView) row.findViewById(R.id.tv_app_name)).getText())) {
                row.performClick();
                return;
            }
        }
        // Reached when no shown row matches, failing the test.
        throw new AssertionError(name + " not shown");
    }
}
