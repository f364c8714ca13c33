package com.ss.android.download.api.download;

/** Stand-in for the ad SDK's DownloadModel: only the URL that f_2 keys its tasks by. */
public interface DownloadModel {

    String getDownloadUrl();
}
