package com.ss.android.download.api.config;

/** Stand-in for the ad SDK's IDownloadButtonClickListener; f_2 only passes it on. */
public interface IDownloadButtonClickListener {
}
