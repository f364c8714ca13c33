package com.ss.android.socialbase.downloader.g;

/** Stand-in for the downloader's settings singleton: no settings are set, so every read gives its default. */
public class a {

    private static final a INSTANCE = new a();

    public static a c() {
        return INSTANCE;
    }

    public boolean b(String key, boolean defaultValue) {
        return defaultValue;
    }
}
