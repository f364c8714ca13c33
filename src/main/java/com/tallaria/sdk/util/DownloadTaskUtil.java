/*
 * Downloads a URL into a file as a cold RxJava Observable that emits rising percent progress and
 * then completes. The blocking OkHttp call runs on the subscribing thread once subscribed, and all
 * tasks share one static client. Parent folders are created first. Any exception from the request,
 * the stream or the file write reaches the subscriber through onError, since Observable.create
 * routes thrown exceptions there.
 */
package com.tallaria.sdk.util;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

public class DownloadTaskUtil {

    private static final OkHttpClient sClient = new OkHttpClient();


    public static Observable<Integer> newTask(final String url, final File out) {
        return Observable.create(emitter -> {
            FileUtils.forceMkdirParent(out);

            Request request = new Request.Builder().url(url).build();

            try (
                    Response response = sClient.newCall(request).execute();
                    InputStream is = response.body().byteStream();
                    OutputStream os = new FileOutputStream(out);
            ) {
                // An error status fails the task instead of saving the error body as the file.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());

                byte[] bf = new byte[8192];
                int len;
                long sum = 0;
                int progress = 0;
                int curProgress;
                long total = response.body().contentLength();
                // Also stops when the thread is interrupted; the file keeps the bytes written so
                // far and onComplete still runs.
                while (-1 != (len = is.read(bf)) && !Thread.currentThread().isInterrupted()) {
                    os.write(bf, 0, len);
                    sum += len;
                    // For example, 4096 of 8192 bytes gives 50. An unknown length (-1) gives none.
                    curProgress = total > 0 ? (int) (sum * 100 / total)
 : 0;
                    // Emits only on an increase, so no percentage repeats.
                    if (curProgress > progress) {
                        progress = curProgress;
                        emitter.onNext(progress);
                    }
                }

            }

            emitter.onComplete();
        });

    }


}
