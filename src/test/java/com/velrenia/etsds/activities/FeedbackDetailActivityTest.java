/*
 * Tests the feedback detail screen against the backend. The signed-in user adds a feedback with
 * one picture URL and a user reply through FeedbackApi, and a service reply is then posted to the
 * operator endpoint as a plain form POST. The list screen opens the detail through its recorded
 * start intent, and the detail's texts, picture slots and reply order are checked. Finishing the
 * service is then confirmed and passed back as a result, so that both the list and a reopened
 * detail show the solved state.
 */
package com.velrenia.etsds.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallaria.sdk.network.FeedbackApi;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.velrenia.etsds.R;
import com.velrenia.etsds.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.Supplier;

import static com.velrenia.etsds.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDetailActivityTest {

    /**
     * Also used by other tests in this package to read a TextView's text by id under any view.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** From the list, the detail shows text, picture, state and replies oldest first; finishing the service. */
    @Test
    public void detailRepliesAndFinish() throws Exception {
        TestSupport.signInByPhone("13800052001");
        FeedbackApi api = GTRetrofitClient.getInstance().getApi(FeedbackApi.class);
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        // The fourth argument becomes the top picture, so exactly one picture slot is shown.
        api.add("黑屏", "锁屏后黑屏", "功能异常", base + "oss/feedback/none").blockingFirst();
        int id = api.list(1, 20).blockingFirst().getItems().get(0).getId();
        api.reply(id, "补充说明", "").blockingFirst();
        // Waits until the wall clock reaches the next whole second, so the operator reply is
        // posted in a later second than the user reply and oldest-first order between them is
        // defined.
        Supplier<String> now = () -> String.valueOf(System.currentTimeMillis() / 1000);
        String t = now.get();
        idleUntil(() -> !t.equals(now.get()));
        HttpURLConnection c = (HttpURLConnection) new URL(base + "operator/feedback/reply").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("id=" + id + "&describe=" + URLEncoder.encode("已修复", "UTF-8")).getBytes());
        // Reading the response is what sends the form; closing the stream then releases the
        // connection.
        c.getInputStream().close();

        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_fb_list);
        idleUntil(() -> FeedbackListActivityTest.count(rv) > 0);
        // Once the service has answered, the list row shows the replied state.
        assertEquals("已回复", FeedbackListActivityTest.text(rv, 0, R.id.tv_fb_item_state));
        FeedbackListActivityTest.row(rv, 0, R.id.cl_feedback_item_container).performClick();
        Intent start = shadowOf(list).getNextStartedActivity();
        FeedbackDetailActivity a = Robolectric.buildActivity(FeedbackDetailActivity.class, start).setup().get();
        // The detail loads its data after setup, so the title stays empty until the answer
        // arrives.
        idleUntil(() -> text(a.getWindow().getDecorView(), R.id.tv_fb_detail_title).length() > 0);
        View d = a.getWindow().getDecorView();
        assertEquals("标题：黑屏", text(d, R.id.tv_fb_detail_title));
        assertEquals("内容：锁屏后黑屏", text(d, R.id.tv_fb_detail_content));
        assertEquals("已回复", text(d, R.id.tv_fb_detail_state));
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_fb_detail_top_pic_1).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.iv_fb_detail_top_pic_2).getVisibility());
        ViewGroup replies = d.findViewById(R.id.ll_fb_detail_reply_container);
        // Two replies, the user's first and then the service's, which matches oldest first.
        assertEquals(2, replies.getChildCount());
        assertEquals("我回复", text(replies.getChildAt(0), R.id.tv_feedback_reply_title));
        assertEquals("补充说明", text(replies.getChildAt(0), R.id.tv_feedback_reply_content));
        assertEquals("客服回复", text(replies.getChildAt(1), R.id.tv_feedback_reply_title));

        d.findViewById(R.id.tv_fb_detail_finish).performClick();
        // Confirming with the dialog's right button ends the service for this feedback.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("本次服务已经结束，欢迎您向我们提更多宝贵的意见。", ShadowToast.getTextOfLatestToast());
        // Handing the detail's result to the list makes it reload, and the row's state changes to
        // solved.
        shadowOf(list).receiveResult(start, Activity.RESULT_OK, null);
        idleUntil(() -> FeedbackListActivityTest.count(rv) > 0);
        assertEquals("已解决", FeedbackListActivityTest.text(rv, 0, R.id.tv_fb_item_state));

        // A detail opened again with the same intent shows the solved state and hides the bottom
        // actions.
        FeedbackDetailActivity again = Robolectric.buildActivity(FeedbackDetailActivity.class, start).setup().get();
        idleUntil(() -> text(again.getWindow().getDecorView(), R.id.tv_fb_detail_state).equals("已解决"));
        assertEquals(View.GONE, again.findViewById(R.id.ll_fb_detail_bot_container).getVisibility());
    }
}
