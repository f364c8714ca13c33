/*
 * Checks FeedbackListAdapter and its base adapter on four rows: a FeedbackItem, an empty
 * presenter, an error presenter and a RefreshingVH presenter. For each row it asserts the view
 * type, the holder class and the bound text. The load-more row is then rebound, switched to a
 * network error and tapped, and the VHCallback calls are compared. Robolectric supplies an
 * activity so the holders can inflate their layouts.
 */
package com.tallaria.seven_lockseries.adapter;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tallaria.sdk.proguard_data.FeedbackItem;
import com.tallaria.seven_lockseries.widget.vh.EmptyVH;
import com.tallaria.seven_lockseries.widget.vh.ErrorVH;
import com.tallaria.seven_lockseries.widget.vh.RefreshingVH;
import com.tallaria.seven_lockseries.widget.vh.VHCallback;
import com.velrenia.etsds.R;
import com.velrenia.etsds.activities.AboutUsActivity;
import com.velrenia.etsds.adapter.FeedbackListAdapter;
import com.velrenia.etsds.widget.vh.FeedbackEmptyVH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseRVAdapterTest {

    /** Each data class gets its row type and holder (through the feedback list's adapter) and is bound to it. */
    @Test
    public void rowTypesByData() {
        List<String> calls = new ArrayList<>();
        RefreshingVH.Presenter more = RefreshingVH.createPresenter();
        // Gson's lenient parsing accepts the unquoted keys and single quotes; status 2 is expected
        // to show the replied state checked below.
        List<Object> data = new ArrayList<>(Arrays.asList(new Gson().fromJson("{title:'T',status:2}", FeedbackItem.class),
                new EmptyVH.Presenter(R.mipmap.img_empty_feedback, "空"), new ErrorVH.Presenter(R.mipmap.img_empty_feedback, "错"), more));
        FeedbackListAdapter adapter = new FeedbackListAdapter(data, null, new VHCallback() {
            @Override
            public void doRefresh(int pos) {
                calls.add("load" + pos);
            }

            @Override
            public void retryRefresh(int pos) {
                calls.add("retry");
            }
        });
        FrameLayout parent = new FrameLayout(Robolectric.setupActivity(AboutUsActivity.class));
        RecyclerView.ViewHolder[] vhs = new RecyclerView.ViewHolder[4];
        for (int i = 0; i < 4; i++) {
            // View types do not follow list order: the error row is type 3 and the load-more row
            // is type 2.
            assertEquals(new int[]{0, 1, 3, 2}[i], adapter.getItemViewType(i));
            vhs[i] = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(vhs[i], i);
        }
        assertEquals("标题：T", text(vhs[0], R.id.tv_fb_item_title));
        assertEquals("已回复", text(vhs[0], R.id.tv_fb_item_state));
        assertTrue(vhs[1] instanceof FeedbackEmptyVH);
        assertEquals("空", text(vhs[1], R.id.tv_empty_content));
        assertTrue(vhs[2] instanceof ErrorVH);
        assertEquals("错", text(vhs[2], R.id.tv_empty_content));
        // The load-more row asks for the next page once per presenter; a failed one retries on a tap.
        assertEquals("加载数据中...", text(vhs[3], R.id.tv_refreshing));
        // Binding the same presenter again must not request another page, so calls holds only one
        // load3.
        adapter.bindViewHolder(vhs[3], 3);
        more.setNetworkErr(true);
        // After setNetworkErr, the rebind shows the retry text instead of requesting a page.
        adapter.bindViewHolder(vhs[3], 3);
        assertEquals("网络出错，点击重试", text(vhs[3], R.id.tv_refreshing));
        vhs[3].itemView.findViewById(R.id.tv_refreshing).performClick();
        // doRefresh receives the adapter position 3, and the retry comes only from the tap.
        assertEquals(Arrays.asList("load3", "retry"), calls);
    }

    private static String text(RecyclerView.ViewHolder vh, int id) {
        return ((TextView) vh.itemView.findViewById(id)).getText().toString();
    }
}
