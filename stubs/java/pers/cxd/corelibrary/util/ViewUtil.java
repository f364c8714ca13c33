// Stands in for pers.cxd.corelibrary.util.ViewUtil of the outside pers.cxd core library.
package pers.cxd.corelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public final class ViewUtil {

    /**
     * Adds the status bar's height to the view's top padding (and to a fixed height).
     */
    public static void setStatusBarPadding(View view) {
        Resources res = view.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int h = id != 0 ? res.getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) lp.height += h;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + h, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * A click finishes the activity the view belongs to.
     */
    public static void setDoFinishOnClickListener(View view) {
        view.setOnClickListener(v -> {
            Context c = v.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (c instanceof Activity) ((Activity) c).finish();
        });
    }
}
