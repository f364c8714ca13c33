// Stands in for pers.cxd.corelibrary.util.ToastUtil of the outside pers.cxd core library.
package pers.cxd.corelibrary.util;

import android.os.Looper;
import android.widget.Toast;

import pers.cxd.corelibrary.AppHolder;
import pers.cxd.corelibrary.EventHandler;

public final class ToastUtil {

    /**
     * Shows at once on the main thread, posts there from any other thread.
     */
    public static void showShort(CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) Toast.makeText(AppHolder.get(), text, Toast.LENGTH_SHORT).show();
        else EventHandler.getDefault().post(() -> showShort(text));
    }
}
