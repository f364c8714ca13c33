// Stands in for pers.cxd.corelibrary.util.ThreadUtil of the outside pers.cxd core library.
package pers.cxd.corelibrary.util;

import android.os.Looper;

public final class ThreadUtil {

    public static void checkIsMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Not on the main thread");
    }
}
