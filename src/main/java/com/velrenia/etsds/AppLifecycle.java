/*
 * One shared instance of ActivityLifecycleCallbacks, and only onActivityCreated does any work. The
 * first activity created registers AppInfo's icon loader with Glide, and the flag stops later
 * activities from prepending it again. Every other callback is empty.
 */
package com.velrenia.etsds;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tallaria.seven_lockseries.data.AppInfo;

/**
 * Activity lifecycle hooks of the app. The first activity registers Glide's app icon loader.
 */
public class AppLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycle INSTANCE = new AppLifecycle();
    private boolean mIconLoaderRegistered;

    public static AppLifecycle getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (!mIconLoaderRegistered) {
            mIconLoaderRegistered = true;
            // The activity is passed only as the context; the loader keeps just its
            // PackageManager.
            AppInfo.registerIconLoader(activity);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
