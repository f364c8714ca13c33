/*
 * Robolectric tests of the update dialog's download failures. download() opens the dialog on
 * AboutUsActivity with a URL and presses the right button to start downloading. It waits until the
 * dialog closes, checks that no install activity was started and returns the last toast. The two
 * tests differ only in the URL: one cannot be reached, and one answers with an error status.
 */
package com.velrenia.etsds.widget.dialog;

import android.app.Dialog;

import com.velrenia.etsds.R;
import com.velrenia.etsds.TestSupport;
import com.velrenia.etsds.activities.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pers.cxd.corelibrary.AppHolder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateDialogTest {

    /** A download that fails closes the dialog, says why and starts no install. */
    @Test
    public void failedDownloadClosesWithReason() {
        // Nothing listens on port 1 of the loopback address, so the connection fails and the toast
        // carries the reason after a fixed prefix.
        assertTrue(download("http://127.0.0.1:1/app.apk").startsWith("下载更新文件异常："));
    }

    /** An error status from the server is a failed download too, not a file to install. */
    @Test
    public void errorStatusIsFailedDownload() {
        // The backend has no such file and answers 404, which must become a failure toast that
        // includes the status.
        assertEquals("下载更新文件异常：HTTP 404", download(AppHolder.get().getString(R.string.base_url) + "download/none.apk"));
    }

    private static String download(String url) {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The authority names the app's file provider, through which a downloaded file would be
        // shared for install.
        AppUpdateDialog.make(a).setUpdateUrl(url).setAuthority("com.velrenia.etsds.file_provider").show();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_dialog_right).performClick();
        // Downloading runs asynchronously, so wait until the dialog has closed.
        TestSupport.idleUntil(() -> !d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }
}
