package com.ss.android.socialbase.downloader.model;

/** Stand-in for the downloader's DownloadInfo; f_2 only passes it on. */
public class DownloadInfo {
}
