package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.u;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;

/** Stand-in for the ad SDK's download task type: the chained binders and calls f_2 makes. */
public interface f {

    f b(Context context);

    f b(int downloadId, DownloadStatusChangeListener listener);

    f b(DownloadModel downloadModel);

    f b(DownloadEventConfig eventConfig);

    f b(DownloadController downloadController);

    f a(long id);

    f a(u buttonConfig);

    f a(IDownloadButtonClickListener clickListener);

    void b(int subDownloadId);

    /** Ends a binding chain. */
    void a();

    /** Lets go of downloadId; true when no id holds the task any more, so it may be pooled. */
    boolean a(int downloadId);

    void a(boolean flag);

    /** Whether an id still holds the task. */
    boolean b();

    /** When the task was last used (System.currentTimeMillis()). */
    long d();

    /** Releases what the task is bound to. */
    void h();
}
