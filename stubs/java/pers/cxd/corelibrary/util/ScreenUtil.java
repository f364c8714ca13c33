// Stands in for pers.cxd.corelibrary.util.ScreenUtil of the outside pers.cxd core library.
package pers.cxd.corelibrary.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class ScreenUtil {

    /**
     * drawUnderStatusBar: content under a transparent status bar (toolbars pad themselves by its
     * height); hideStatusBar; drawUnderNavBar: content under a transparent navigation bar;
     * hideNavBar.
     */
    public static void setSystemUiFlag(Window window, boolean drawUnderStatusBar, boolean hideStatusBar, boolean drawUnderNavBar, boolean hideNavBar) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (drawUnderStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (hideStatusBar) flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (drawUnderNavBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        if (hideNavBar) flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
