/*
 * Covers the feedback form. One test makes a full submission from the feedback list and checks it
 * afterward through FeedbackApi and by downloading the uploaded image. The other checks the local
 * refusals and the three-picture cap. The gallery itself is never run: tapSlot answers its launch
 * with a ready result carrying MediaFile picks written by images, so the form receives what a real
 * pick would return.
 */
package com.velrenia.etsds.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tallaria.sdk.network.FeedbackApi;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.proguard_data.FeedbackInfo;
import com.tallaria.sdk.proguard_data.FeedbackItem;
import com.tallaria.seven_lockseries.data.MediaFile;
import com.velrenia.etsds.R;
import com.velrenia.etsds.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import static com.velrenia.etsds.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewFeedbackActivityTest {

    /**
     * Base64 text decoded into the start of every test image file.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    /** Writes n small images into the cache dir, as picked in the gallery. */
    static ArrayList<MediaFile> images(Activity a, int n) throws Exception {
        ArrayList<MediaFile> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(a.getCacheDir(), "pick" + i + ".png");
            try (FileOutputStream os = new FileOutputStream(f)) {
                os.write(Base64.getDecoder().decode(PNG));
                // One extra byte, the index, makes every file's contents differ, so a byte
                // comparison can tell which image was uploaded.
                os.write(i);
            }
            // Uri.fromFile gives a file URI, whose getPath is read back in the upload check.
            list.add(new MediaFile(Uri.fromFile(f)));
        }
        return list;
    }

    /** Taps photo slot slot; when it opens the gallery, returns picks as GalleryActivity does. */
    static Intent tapSlot(Activity a, int slot, ArrayList<MediaFile> picks) {
        a.findViewById(slot).performClick();
        // Takes the launched intent off the shadow's queue, so the next call sees only later
        // starts. The tap must start some activity, since getComponent is called on it.
        Intent next = shadowOf(a).getNextStartedActivity();
        // Only a gallery launch gets a result. With null picks or a different target, the intent
        // is returned untouched, as for the photo viewer.
        if (picks != null && next.getComponent().getClassName().equals(GalleryActivity.class.getName()))
            shadowOf(a).receiveResult(next, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("multi_result_extra", picks));
        return next;
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole response body for a byte comparison with the file on disk.
            return in.readAllBytes();
        }
    }

    /** From the list, type, title, content and a picture uploaded to the OSS stand-in are sent; the list reloads. */
    @Test
    public void sendsFeedbackWithPicture() throws Exception {
        TestSupport.signInByPhone("13800051701");
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        // The form is opened from the list so the list can later be handed the form's result.
        list.findViewById(R.id.tv_bot_action).performClick();
        Intent start = shadowOf(list).getNextStartedActivity();
        NewFeedbackActivity a = Robolectric.buildActivity(NewFeedbackActivity.class, start).setup().get();
        // The network-problem type, checked later as the item's type text.
        a.findViewById(R.id.tv_new_feedback_type_network).performClick();
        ((EditText) a.findViewById(R.id.edt_new_fb_title)).setText("闪退");
        ((EditText) a.findViewById(R.id.edt_new_fb_content)).setText("打开就退出");
        ArrayList<MediaFile> picks = images(a, 1);
        tapSlot(a, R.id.iv_new_fb_pic_1, picks);
        a.findViewById(R.id.tv_bot_action).performClick();
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("意见反馈提交成功", ShadowToast.getTextOfLatestToast());

        FeedbackApi api = GTRetrofitClient.getInstance().getApi(FeedbackApi.class);
        // Reads page 1 with size 20 and takes the first item, expected to be the newest
        // submission.
        FeedbackItem item = api.list(1, 20).blockingFirst().getItems().get(0);
        assertEquals("闪退", item.getTitle());
        assertEquals("网络问题", item.getType());
        FeedbackInfo info = api.info(item.getId()).blockingFirst().getData();
        assertEquals("打开就退出", info.getDescribe());
        assertEquals(1, info.getImg().size());
        // The downloaded picture must match the written file byte for byte, including the index
        // byte.
        assertArrayEquals(Files.readAllBytes(new File(picks.get(0).getUri().getPath()).toPath()), get(info.getImg().get(0).getPath()));

        RecyclerView rv = list.findViewById(R.id.rv_fb_list);
        // The first wait covers the list's initial load. After the result the list is expected to
        // reload, and the newest entry is checked at position 0.
        idleUntil(() -> FeedbackListActivityTest.count(rv) > 0);
        shadowOf(list).receiveResult(start, Activity.RESULT_OK, null);
        idleUntil(() -> FeedbackListActivityTest.count(rv) > 0);
        assertEquals("标题：闪退", FeedbackListActivityTest.text(rv, 0, R.id.tv_fb_item_title));
    }

    /** An empty title or content is refused; the photo slots hold three pictures at most. */
    @Test
    public void refusesEmptyFieldsAndCapsPhotos() throws Exception {
        NewFeedbackActivity a = Robolectric.buildActivity(NewFeedbackActivity.class).setup().get();
        // The title is checked before the content.
        a.findViewById(R.id.tv_bot_action).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edt_new_fb_title)).setText("t");
        a.findViewById(R.id.tv_bot_action).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ArrayList<MediaFile> picks = images(a, 4);
        // Two picks fill slots 1 and 2, so the next slot is 3. Two more picks there would make
        // four, but only three are kept.
        tapSlot(a, R.id.iv_new_fb_pic_1, new ArrayList<>(picks.subList(0, 2)));
        tapSlot(a, R.id.iv_new_fb_pic_3, new ArrayList<>(picks.subList(2, 4)));
        // Slot 3 now holds a picture, so tapping it opens the viewer rather than the gallery, with
        // the three kept pictures and position 2, the index of slot 3.
        Intent viewer = tapSlot(a, R.id.iv_new_fb_pic_3, null);
        assertEquals(PhotoListActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(3, viewer.getParcelableArrayListExtra("loader_list_extra").size());
        assertEquals(2, viewer.getIntExtra("pos_extra", -1));
    }
}
