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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateDialogTest {

    /** A download that fails closes the dialog, says why and starts no install. */
    @Test
    public void failedDownloadClosesWithReason() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        AppUpdateDialog.make(a).setUpdateUrl("http://127.0.0.1:1/app.apk").setAuthority("com.velrenia.etsds.file_provider").show();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_dialog_right).performClick();
        TestSupport.idleUntil(() -> !d.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载更新文件异常："));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
