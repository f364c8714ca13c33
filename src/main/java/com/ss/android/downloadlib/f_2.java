/*
 * Keeps one process-wide registry of ad download entries of type f, plus a list of event
 * listeners. A start call first looks up an entry by download URL. Failing that, it takes one from
 * pooledTasks, and failing that it builds a new e_2. In each case it runs the same call chain on
 * the entry and stores it in urlTasks under the URL. Recycling by URL and id moves an entry back
 * to the pool and may run a throttled sweep of stale pool entries. The event methods post to the
 * main looper and pass each event to every registered listener.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.u;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.a.a;
import com.ss.android.downloadlib.addownload.f;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告下载任务管理
 */
public class f_2 {

    /**
     * 任务管理
     */
    final private List<f> pooledTasks = new CopyOnWriteArrayList<>();
    /**
     * Keyed by download URL; start calls reuse an entry found here. Entries taken from the pool are
     * moved here, and recycling moves them back.
     */
    final private Map<String, f> urlTasks = new ConcurrentHashMap<>();

    /**
     * Wall-clock millis of the last sweep attempt. It starts at 0, so the first recycle after
     * startup always passes the five-minute throttle.
     */
    private long lastCleanupTime;


    /**
     * 下载事件监听
     */
    final private CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so every event dispatch below runs listener callbacks on the UI
     * thread, whichever thread calls it.
     */
    final private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile so that a thread seeing a non-null instance in the unlocked check also sees it
     * fully constructed.
     */
    private static volatile f_2 instance = null;

    private f_2() {

    }

    /**
     * Double-checked lazy creation: the outer check skips locking once the instance exists, and
     * the inner check stops two racing threads from each building one.
     */
    public static f_2 a() {
        if (instance == null) {
            synchronized (f_2.class) {
                if (instance == null) {
                    instance = new f_2();
                }
            }
        }

        return instance;
    }

    /**
     * 开始下载
     */
    public void a(Context context, int downloadId, DownloadStatusChangeListener listener, DownloadModel downloadModel) {
        // Without a model or URL there is no key for urlTasks, so the call is ignored.
        if (downloadModel == null || TextUtils.isEmpty(downloadModel.getDownloadUrl())) {
            return;
        }

        // A URL that already has an entry reuses it with the new id, listener and model, so
        // repeated starts for one URL never add a second entry.
        f adTask = urlTasks.get(downloadModel.getDownloadUrl());
        if (adTask != null) {
            adTask.b(context).b(downloadId, listener).b(downloadModel).a();
            return;
        }

        // New entries are built only when the pool is empty.
        if (!pooledTasks.isEmpty()) {
            reusePooledTask(context, downloadId, listener, downloadModel);
        } else {
            createTask(context, downloadId, listener, downloadModel);
        }
    }

    /**
     * Returns the URL's entry only when it is an e_2, the type createTask builds. Entries of any
     * other f subtype, an empty map and an empty URL all give null.
     */
    public com.ss.android.downloadlib.addownload.e_2 a(String url) {
        if (urlTasks == null || urlTasks.size() == 0 || TextUtils.isEmpty(url)) {
            return null;
        }

        f adTask = urlTasks.get(url);

        if (adTask instanceof com.ss.android.downloadlib.addownload.e_2) {
            return (com.ss.android.downloadlib.addownload.e_2) adTask;
        } else {
            return null;
        }
    }

    /**
     * Synchronized and re-checks the size, because another thread may empty the pool between the
     * caller's check and remove(0).
     */
    private synchronized void reusePooledTask(Context context, int downloadId, DownloadStatusChangeListener listener, DownloadModel downloadModel) {
        if (pooledTasks.size() <= 0) {
            createTask(context, downloadId, listener, downloadModel);
        } else {
            // Takes the head of the list; recycling appends at the tail, so the entry pooled
            // longest is reused first.
            f adTask = pooledTasks.remove(0);
            adTask.b(context).b(downloadId, listener).b(downloadModel).a();
            // Stored under the new model's URL; the entry was removed from urlTasks under its old
            // URL when it was recycled.
            urlTasks.put(downloadModel.getDownloadUrl(), adTask);
        }
    }

    /**
     * Always builds an e_2, so a(String) can return every entry made here.
     */
    private void createTask(Context context, int downloadId, DownloadStatusChangeListener listener, DownloadModel downloadModel) {
        if (downloadModel == null) {
            return;
        }
        // Registers the new entry under its URL, so later calls for that URL find it in urlTasks.
        f adTask = new com.ss.android.downloadlib.addownload.e_2();
        adTask.b(context).b(downloadId, listener).b(downloadModel).a();
        urlTasks.put(downloadModel.getDownloadUrl(), adTask);

    }

    /**
     * 回收相关downloadId对应的task与url对应的task
     */
    public void a(String downloadUrl, int downloadId) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        f downloadTask = urlTasks.get(downloadUrl);

        if (downloadTask != null) {

            // The entry is pooled and unmapped only when its a(downloadId) returns true; otherwise
            // it stays under the URL unchanged.
            if (downloadTask.a(downloadId)) {
                pooledTasks.add(downloadTask);
                urlTasks.remove(downloadUrl);
            }

            // Cleanup is only tried from recycling, and cleanupIfDue() throttles it.
            cleanupIfDue();
        }
    }

    /**
     * Forwards the flag to the URL's current entry; a URL with no entry is ignored.
     */
    public void a(String downloadUrl, boolean taskFlag) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        f downloadTask = urlTasks.get(downloadUrl);

        if (downloadTask != null) {
            downloadTask.a(taskFlag);
        }
    }

    /**
     * Overload that passes null for the dynamic button config and the click listener.
     */
    public void a(String downloadUrl, long downloadId, int subDownloadId, DownloadEventConfig eventConfig, DownloadController downloadController) {
        a(downloadUrl, downloadId, subDownloadId, eventConfig, downloadController, null, null);
    }

    public void a(String downloadUrl, long downloadId, int subDownloadId, DownloadEventConfig eventConfig, DownloadController downloadController, u dynamicButtonConfig, IDownloadButtonClickListener downloadButtonClickListener) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        f downloadTask = urlTasks.get(downloadUrl);

        if (downloadTask != null) {
            // One chained call applies the id, event config, controller, button config, click
            // listener and sub id; a URL with no entry is ignored.
            downloadTask.a(downloadId).b(eventConfig).b(downloadController).a(dynamicButtonConfig).a(downloadButtonClickListener).b(subDownloadId);
        }
    }

    /**
     * 下载事件监听
     */
    public void a(a taskStatusListener) {
        if (taskStatusListener != null) {
            // When the boolean setting fix_listener_oom (default false) is true, the listener is
            // held through a SoftReference the GC may clear; the dispatchers below skip cleared
            // references.
            if (com.ss.android.socialbase.downloader.g.a.c().b("fix_listener_oom", false)) {
                listeners.add(new SoftReference<a>(taskStatusListener));
            } else {
                listeners.add(taskStatusListener);
            }
        }
    }

    /**
     * 清除超过5分钟没有使用的任务
     */
    private void cleanupIfDue() {
        long currentTime = System.currentTimeMillis();

        // 5 * 60 * 1000 = 300,000 ms. With the last sweep at 1,000,000 and now at 1,200,000, the
        // gap is 200,000, so it returns; at 1,300,000 it goes on.
        if (currentTime - lastCleanupTime < 5 * 60 * 1000) {
            return;
        }
        // Updated even when the pool is empty, so the next attempt waits another five minutes
        // either way.
        lastCleanupTime = currentTime;
        if (!pooledTasks.isEmpty()) {
            removeExpiredTasks();
        }
    }

    private void removeExpiredTasks() {
        long currentTime = System.currentTimeMillis();
        // Stale entries are collected and removed after the loop, because CopyOnWriteArrayList
        // iterators do not support remove.
        List<f> expiredTasks = new ArrayList<>();
        for (f task : pooledTasks) {
            // Entries whose b() is true are kept whatever their age.
            if (task.b()) {
                continue;
            }

            // With d() at 1,000,000 and now at 1,400,000, the gap is 400,000 > 300,000, so h() is
            // called and the entry is queued for removal; a gap of exactly 300,000 keeps it.
            if (currentTime - task.d() > 5 * 60 * 1000) {
                task.h();
                expiredTasks.add(task);
            }
        }
        if (!expiredTasks.isEmpty()) {
            pooledTasks.removeAll(expiredTasks);
        }
    }

    /*********************************************Event********************************************************/
    public void a(final DownloadModel downloadModel, final DownloadController downloadController, final DownloadEventConfig eventConfig) {
        // Posted to the main thread. Iteration works on a snapshot of listeners, so listeners added
        // meanwhile miss this event.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Plain listeners are called directly; a SoftReference holder is called only while
                // its referent is alive and is an a.
                for (Object listenerObject : listeners) {
                    if (listenerObject instanceof a) {
                        ((a) listenerObject).a(downloadModel, downloadController, eventConfig);
                    } else if (listenerObject instanceof SoftReference) {
                        SoftReference softReference = (SoftReference) listenerObject;
                        if (softReference.get() instanceof a) {
                            ((a) softReference.get()).a(downloadModel, downloadController, eventConfig);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same main-thread fan-out as above, for the callback that takes info, exception and status
     * text.
     */
    public void a(final DownloadInfo downloadInfo, final BaseException e, final String currentStatusStr) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listenerObject : listeners) {
                    if (listenerObject instanceof a) {
                        ((a) listenerObject).a(downloadInfo, e, currentStatusStr);
                    } else if (listenerObject instanceof SoftReference) {
                        SoftReference softReference = (SoftReference) listenerObject;
                        if (softReference.get() instanceof a) {
                            ((a) softReference.get()).a(downloadInfo, e, currentStatusStr);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same fan-out, for the info-and-status callback a.
     */
    public void a(final DownloadInfo downloadInfo, final String currentStatusStr) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listenerObject : listeners) {
                    if (listenerObject instanceof a) {
                        ((a) listenerObject).a(downloadInfo, currentStatusStr);
                    } else if (listenerObject instanceof SoftReference) {
                        SoftReference softReference = (SoftReference) listenerObject;
                        if (softReference.get() instanceof a) {
                            ((a) softReference.get()).a(downloadInfo, currentStatusStr);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same fan-out, for the info-and-status callback b.
     */
    public void b(final DownloadInfo downloadInfo, final String currentStatusStr) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listenerObject : listeners) {
                    if (listenerObject instanceof a) {
                        ((a) listenerObject).b(downloadInfo, currentStatusStr);
                    } else if (listenerObject instanceof SoftReference) {
                        SoftReference softReference = (SoftReference) listenerObject;
                        if (softReference.get() instanceof a) {
                            ((a) softReference.get()).b(downloadInfo, currentStatusStr);
                        }
                    }
                }
            }
        });

    }

    /**
     * Same fan-out, for the callback that takes only the download info.
     */
    public void a(final DownloadInfo downloadInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listenerObject : listeners) {
                    if (listenerObject instanceof a) {
                        ((a) listenerObject).a(downloadInfo);
                    } else if (listenerObject instanceof SoftReference) {
                        SoftReference softReference = (SoftReference) listenerObject;
                        if (softReference.get() instanceof a) {
                            ((a) softReference.get()).a(downloadInfo);
                        }
                    }
                }
            }
        });

    }

    /**
     * Exposes the main-thread handler used for all dispatch here.
     */
    public Handler b() {
        return mainHandler;
    }
}
