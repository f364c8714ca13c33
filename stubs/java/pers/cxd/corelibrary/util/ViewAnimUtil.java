// Stands in for pers.cxd.corelibrary.util.ViewAnimUtil of the outside pers.cxd core library.
package pers.cxd.corelibrary.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in or out sideways; callers set its visibility themselves.
 */
public final class ViewAnimUtil {

    public static void hideViewWithTranslateFromRightToLeft(View view) {
        translate(view, 0f, -1f);
    }

    public static void showViewWithTranslateFromRightToLeft(View view) {
        translate(view, 1f, 0f);
    }

    public static void hideViewWithTranslateFromLeftToRight(View view) {
        translate(view, 0f, 1f);
    }

    public static void showViewWithTranslateFromLeftToRight(View view) {
        translate(view, -1f, 0f);
    }

    private static void translate(View view, float fromX, float toX) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setDuration(300);
        view.startAnimation(anim);
    }
}
