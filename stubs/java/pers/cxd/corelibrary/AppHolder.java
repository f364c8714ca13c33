// Stands in for pers.cxd.corelibrary.AppHolder of the outside pers.cxd core library.
package pers.cxd.corelibrary;

import android.content.Context;

/**
 * Holds the application context, set once when the application starts.
 */
public final class AppHolder {
    private static Context sContext;

    public static void set(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context get() {
        return sContext;
    }
}
