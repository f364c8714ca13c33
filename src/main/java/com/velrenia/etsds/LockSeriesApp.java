/*
 * Application subclass that configures the Tallaria SDK and app-wide state. buildTallariaConfig
 * fills the SDK builder from string resources and takes debug mode from the build's DEBUG flag;
 * onCreate lets the superclass run first, then turns night mode off for AppCompat and registers
 * the shared AppLifecycle instance to receive every activity's lifecycle callbacks.
 */
package com.velrenia.etsds;

import androidx.appcompat.app.AppCompatDelegate;

import com.tallaria.sdk.TallariaApplication;
import com.tallaria.sdk.TallariaConfig;
import com.tallaria.seven_lockseries.BuildConfig;

public class LockSeriesApp extends TallariaApplication {
    @Override
    protected TallariaConfig buildTallariaConfig(TallariaConfig.Builder builder) {
        return builder.baseUrl(getString(R.string.base_url))
                .appId(getString(R.string.app_id))
                .appKey(getString(R.string.app_key))
                .appName(getString(R.string.app_name))
                .buglyKey(getString(R.string.bugly_app_key))
                .umengKey(getString(R.string.umeng_app_key))
                .debug(BuildConfig.DEBUG)
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //强制使用亮色模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        registerActivityLifecycleCallbacks(AppLifecycle.getInstance());
    }
}
