/*
 * Builds SplashActivity and runs the main looper for about five seconds of wall time, so that work
 * on other threads can post back. It then chooses a showing dialog's window over the activity's
 * window. The texts of visible views are written by a recursive walk, and the chosen window is
 * drawn into a bitmap and compressed to PNG.
 */
package com.velrenia.etsds;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrenia.etsds.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app on its host here (scripts/start.sh runs it): launches the launcher activity with
 * LockSeriesApp, lets it run for a few seconds, saves the window it shows as target/start/screen.png and
 * writes the texts on screen to target/start/texts.txt. Not a test (surefire runs it only by name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LockSeriesApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Fifty rounds of idle plus a 100 ms sleep give about five seconds. The sleep lets
        // background threads finish and post their work, and each idle runs what they posted.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is used only while it is still showing; otherwise the activity's own
        // window is drawn.
        View window = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        File dir = new File("target/start");
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            out.println("== " + activity.getClass().getSimpleName());
            // The activity's texts are always written first; the dialog's texts follow under their
            // own heading only when the dialog window was chosen.
            printTexts(activity.getWindow().getDecorView(), out);
            if (window != activity.getWindow().getDecorView()) {
                out.println("== dialog");
                printTexts(window, out);
            }
        }
        // Width and height are raised to at least 1 because Bitmap.createBitmap rejects a zero
        // size, which a window that has not been laid out would give.
        int w = Math.max(window.getWidth(), 1), h = Math.max(window.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE, together with its whole subtree.
     * It prints each non-empty TextView text on its own line; buttons and edit fields count too,
     * since they extend TextView.
     */
    private static void printTexts(View v, PrintWriter out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
