/*
 * Stores each bound value in a field and returns itself so the binders chain. The listener map,
 * keyed by download id, decides whether the task is still held. a() and each release refresh
 * lastUsed.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.u;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the ad SDK's download task: keeps what it is bound to; no download runs. */
public class e_2 implements f {

    private final Map<Integer, DownloadStatusChangeListener> listeners = new HashMap<>();
    private Context context;
    private DownloadModel model;
    private DownloadEventConfig eventConfig;
    private DownloadController controller;
    private u buttonConfig;
    private IDownloadButtonClickListener clickListener;
    private long id;
    private int subDownloadId;
    private boolean flag;
    private long lastUsed = System.currentTimeMillis();

    public f b(Context context) {
        this.context = context;
        return this;
    }

    public f b(int downloadId, DownloadStatusChangeListener listener) {
        listeners.put(downloadId, listener);
        return this;
    }

    public f b(DownloadModel downloadModel) {
        model = downloadModel;
        return this;
    }

    public f b(DownloadEventConfig eventConfig) {
        this.eventConfig = eventConfig;
        return this;
    }

    public f b(DownloadController downloadController) {
        controller = downloadController;
        return this;
    }

    public f a(long id) {
        this.id = id;
        return this;
    }

    public f a(u buttonConfig) {
        this.buttonConfig = buttonConfig;
        return this;
    }

    public f a(IDownloadButtonClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public void b(int subDownloadId) {
        this.subDownloadId = subDownloadId;
    }

    public void a() {
        lastUsed = System.currentTimeMillis();
    }

    public boolean a(int downloadId) {
        listeners.remove(downloadId);
        lastUsed = System.currentTimeMillis();
        return listeners.isEmpty();
    }

    public void a(boolean flag) {
        this.flag = flag;
    }

    public boolean b() {
        return !listeners.isEmpty();
    }

    public long d() {
        return lastUsed;
    }

    public void h() {
        listeners.clear();
        context = null;
        model = null;
        eventConfig = null;
        controller = null;
        buttonConfig = null;
        clickListener = null;
    }
}
