package com.ss.android.download.api.download;

/** Stand-in for the ad SDK's DownloadEventConfig; f_2 only passes it on. */
public interface DownloadEventConfig {
}
