/*
 * Tests the reply screen end to end. A phone user is signed in, a feedback is added through
 * FeedbackApi, and the detail screen's add-reply button supplies the intent that starts
 * AddFeedbackReplyActivity. Pictures are chosen through helpers from NewFeedbackActivityTest and
 * the reply is sent. The server's stored images are then compared byte for byte with the picked
 * files, and the detail screen is given the result and checked for the new reply row.
 */
package com.velrenia.etsds.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tallaria.sdk.network.FeedbackApi;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.proguard_data.FeedbackInfo;
import com.tallaria.seven_lockseries.data.MediaFile;
import com.velrenia.etsds.R;
import com.velrenia.etsds.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.velrenia.etsds.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddFeedbackReplyActivityTest {

    /** From the detail, a reply with pictures (four picked, three kept) is sent and shown; empty text is refused. */
    @Test
    public void replyWithPictures() throws Exception {
        TestSupport.signInByPhone("13800052101");
        FeedbackApi api = GTRetrofitClient.getInstance().getApi(FeedbackApi.class);
        api.add("卡顿", "倒计时卡住", "其他", "").blockingFirst();
        // The list is newest first, so the first item on page 1 is the feedback just added.
        int id = api.list(1, 20).blockingFirst().getItems().get(0).getId();
        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class,
                new Intent().putExtra("feedback_id_extra", id)).setup().get();
        ViewGroup replies = detail.findViewById(R.id.ll_fb_detail_reply_container);
        detail.findViewById(R.id.tv_fb_detail_add_reply).performClick();
        // The detail's start intent is reused, so the reply screen gets the same extras the app
        // passes.
        Intent start = shadowOf(detail).getNextStartedActivity();
        AddFeedbackReplyActivity a = Robolectric.buildActivity(AddFeedbackReplyActivity.class, start).setup().get();

        // Sending with no text is refused with a toast, and the screen stays open.
        a.findViewById(R.id.tv_bot_action).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Four images are prepared and offered to the first picture slot; only three of them are
        // kept.
        ArrayList<MediaFile> picks = NewFeedbackActivityTest.images(a, 4);
        NewFeedbackActivityTest.tapSlot(a, R.id.iv_add_fb_reply_pic_1, picks);
        ((EditText) a.findViewById(R.id.edt_add_fb_reply_content)).setText("还是卡");
        a.findViewById(R.id.tv_bot_action).performClick();
        // Sending is asynchronous, and the activity finishing marks its end.
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        List<FeedbackInfo.ImageBean> img = api.info(id).blockingFirst().getData().getReply().get(0).getImg();
        assertEquals(3, img.size());
        // Each kept picture's bytes on disk must equal what the server returns for its path, in
        // the same order.
        for (int i = 0; i < 3; i++)
            assertArrayEquals(Files.readAllBytes(new File(picks.get(i).getUri().getPath()).toPath()), NewFeedbackActivityTest.get(img.get(i).getPath()));
        // Delivering RESULT_OK to the detail with the same intent makes it reload, which adds the
        // reply row.
        shadowOf(detail).receiveResult(start, Activity.RESULT_OK, null);
        idleUntil(() -> replies.getChildCount() == 1);
        assertEquals("还是卡", FeedbackDetailActivityTest.text(replies, R.id.tv_feedback_reply_content));
        // The third picture view is visible, so all three images reached the reply row.
        assertEquals(View.VISIBLE, replies.findViewById(R.id.iv_feedback_reply_pic_3).getVisibility());
    }
}
