/*
 * Only declares the callback signatures; nothing in this stub runs.
 */
package com.ss.android.download.api.download.a;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Stand-in for the ad SDK's download event listener: the five events f_2 fans out. */
public interface a {

    void a(DownloadModel downloadModel, DownloadController downloadController, DownloadEventConfig eventConfig);

    void a(DownloadInfo downloadInfo, BaseException e, String currentStatusStr);

    void a(DownloadInfo downloadInfo, String currentStatusStr);

    void b(DownloadInfo downloadInfo, String currentStatusStr);

    void a(DownloadInfo downloadInfo);
}
