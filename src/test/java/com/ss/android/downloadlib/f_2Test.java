/*
 * Exercises the f_2 singleton through its overloaded a methods under Robolectric. The tests cover
 * binding models by context, id and URL; looking up a URL's pooled e_2 task; releasing ids so the
 * task returns to the pool; dropping tasks left idle for over five minutes; and listener events
 * posted to the main looper.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.a.a;
import com.ss.android.downloadlib.addownload.e_2;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** f_2 is a singleton: each test uses its own URLs, takes at most one pooled task and returns one. */
@RunWith(RobolectricTestRunner.class)
public class f_2Test {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final f_2 m = f_2.a();

    /**
     * DownloadModel is built as a lambda that supplies only the URL, the one thing these tests
     * vary.
     */
    private static DownloadModel model(String url) {
        return () -> url;
    }

    @Test
    public void bindsReusesPoolsAndRecyclesTasksByUrlWithEvents() {
        assertSame(m, f_2.a());
        m.a(ctx, 1, null, model("u1"));
        e_2 task = m.a("u1");
        assertNotNull(task);
        m.a(ctx, 2, null, model("u1"));
        // A second id bound to the same URL gets the same task, so the task is keyed by URL, not
        // by id.
        assertSame(task, m.a("u1"));
        m.a("u1", 5L, 1, null, null);
        m.a("u1", true);
        m.a("u1", 1);
        m.a("u1", 2);
        // After both ids 1 and 2 are released, the URL no longer has a task.
        assertNull(m.a("u1"));
        m.a(ctx, 3, null, model("u2"));
        // A new URL receives the released task, which shows tasks are pooled and reused.
        assertSame(task, m.a("u2"));
        // Releases id 3 so the singleton's single pooled task is free again for the other tests.
        m.a("u2", 3);

        List<String> got = new ArrayList<>();
        m.a(listener(got));
        DownloadInfo info = new DownloadInfo();
        m.a(info);
        assertTrue(got.isEmpty());
        // Listener events are posted to the main looper, so nothing arrives until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("info"), got);
    }

    @Test
    public void recycleKeepsTaskWhileAnotherIdHoldsIt() {
        m.a(ctx, 1, null, model("k1"));
        e_2 task = m.a("k1");
        m.a(ctx, 2, null, model("k1"));
        // Releasing id 9, which was never bound to k1, and then id 1 leaves the task in place
        // while id 2 still holds it.
        m.a("k1", 9);
        m.a("k1", 1);
        assertSame(task, m.a("k1"));
        m.a("k1", 2);
        assertNull(m.a("k1"));
    }

    /** Instrumented, so f_2 and its tasks read Robolectric's clock. */
    @Test
    @Config(instrumentedPackages = "com.ss.android.downloadlib")
    public void cleanupDropsPooledTasksIdleOverFiveMinutes() {
        m.a(ctx, 1, null, model("c1"));
        m.a(ctx, 2, null, model("c2"));
        e_2 stale = m.a("c1"), fresh = m.a("c2");
        m.a("c1", 1);
        // Six minutes pass the five-minute idle limit for c1's pooled task; c2 is released only
        // afterwards, so its idle time starts fresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        m.a("c2", 2);
        m.a(ctx, 3, null, model("c3"));
        m.a(ctx, 4, null, model("c4"));
        // c3 gets the recently pooled task, and c4 gets a new one because the stale task was
        // dropped.
        assertSame(fresh, m.a("c3"));
        assertNotSame(stale, m.a("c4"));
    }

    @Test
    public void allFiveEventsReachTheListenerOnTheMainThread() {
        List<String> got = new ArrayList<>();
        m.a(listener(got));
        DownloadInfo info = new DownloadInfo();
        m.a(model("e1"), null, null);
        m.a(info, new BaseException(), "s");
        m.a(info, "s");
        m.b(info, "s");
        m.a(info);
        shadowOf(Looper.getMainLooper()).idle();
        // Events arrive in the order they were sent, each going to its matching overload.
        assertEquals(Arrays.asList("model", "error", "a", "b", "info"), got);
    }

    /**
     * Records the name of each overload as it is invoked.
     */
    private static a listener(List<String> got) {
        return new a() {
            public void a(DownloadModel d, DownloadController c, DownloadEventConfig e) {
                got.add("model");
            }

            public void a(DownloadInfo i, BaseException e, String s) {
                got.add("error");
            }

            public void a(DownloadInfo i, String s) {
                got.add("a");
            }

            public void b(DownloadInfo i, String s) {
                got.add("b");
            }

            public void a(DownloadInfo i) {
                got.add("info");
            }
        };
    }
}
