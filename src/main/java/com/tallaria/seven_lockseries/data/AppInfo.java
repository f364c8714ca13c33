/*
 * Holds an installed app's package name, label and ApplicationInfo, and adds a Glide model loader
 * that turns an ApplicationInfo into its icon Drawable. After registerIconLoader prepends
 * IconLoader to the registry, Glide loads an ApplicationInfo model through buildLoadData. Its
 * fetcher calls loadIcon with the PackageManager taken from the registering context. IconLoader is
 * its own factory, so every build returns that one instance.
 */
package com.tallaria.seven_lockseries.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * An installed app. Glide loads its icon from getApplicationInfo() once registerIconLoader ran.
 */
public class AppInfo {
    private final String mPackageName;
    private final CharSequence mAppName;
    private final ApplicationInfo mApplicationInfo;

    public AppInfo(String packageName, CharSequence appName, ApplicationInfo applicationInfo) {
        mPackageName = packageName;
        mAppName = appName;
        mApplicationInfo = applicationInfo;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public CharSequence getAppName() {
        return mAppName;
    }

    public ApplicationInfo getApplicationInfo() {
        return mApplicationInfo;
    }

    /**
     * Lets Glide load an ApplicationInfo as the app's icon.
     */
    public static void registerIconLoader(Context context) {
        // prepend puts this loader ahead of other ApplicationInfo-to-Drawable loaders, and each
        // call adds another entry, which is why AppLifecycle registers it once.
        Glide.get(context).getRegistry().prepend(ApplicationInfo.class, Drawable.class, new IconLoader(context.getPackageManager()));
    }

    private static class IconLoader implements ModelLoader<ApplicationInfo, Drawable>, ModelLoaderFactory<ApplicationInfo, Drawable> {
        final PackageManager mPm;

        IconLoader(PackageManager pm) {
            mPm = pm;
        }

        @Override
        public LoadData<Drawable> buildLoadData(@NonNull ApplicationInfo info, int width, int height, @NonNull Options options) {
            // The cache key is the package name alone, so every ApplicationInfo of one package
            // shares the same cache entries.
            return new LoadData<>(new ObjectKey(info.packageName), new DataFetcher<Drawable>() {
                @Override
                public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Drawable> callback) {
                    // The icon is loaded synchronously on the thread Glide runs the fetcher on,
                    // and nothing is held open, so cleanup and cancel have no work to do.
                    callback.onDataReady(info.loadIcon(mPm));
                }

                @Override
                public void cleanup() {
                }

                @Override
                public void cancel() {
                }

                @NonNull
                @Override
                public Class<Drawable> getDataClass() {
                    return Drawable.class;
                }

                @NonNull
                @Override
                public DataSource getDataSource() {
                    // LOCAL tells Glide the data came from the device rather than from a remote
                    // source.
                    return DataSource.LOCAL;
                }
            });
        }

        @Override
        public boolean handles(@NonNull ApplicationInfo info) {
            // Every ApplicationInfo is accepted; there is no per-model filter.
            return true;
        }

        @NonNull
        @Override
        public ModelLoader<ApplicationInfo, Drawable> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return this;
        }

        @Override
        public void teardown() {
        }
    }
}
