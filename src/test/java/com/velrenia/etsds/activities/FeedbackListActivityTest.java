/*
 * Tests the feedback list's paging, empty state and reloads. freshUser logs the fixed phone
 * account off, which removes its feedback, then signs it in again and adds n new items. The row
 * helpers scroll and lay out the RecyclerView by hand, so a position is bound before its views are
 * read; other tests in this package use them too. Pages hold 20 items, and after a full page the
 * adapter adds one load-more row, so 20 feedbacks give 21 rows.
 */
package com.velrenia.etsds.activities;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallaria.sdk.network.FeedbackApi;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.network.UserApi;
import com.velrenia.etsds.R;
import com.velrenia.etsds.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.velrenia.etsds.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedbackListActivityTest {
    /**
     * The tests share this one account, and freshUser resets it each time.
     */
    static final String TEL = "13800051601";

    /** Signs in a new account (the old one logs off with its feedback) that has n feedbacks. */
    static FeedbackApi freshUser(int n) throws Exception {
        // Signs in so that the account exists and is current before it is logged off.
        TestSupport.signInByPhone(TEL);
        UserApi u = GTRetrofitClient.getInstance().getApi(UserApi.class);
        u.sendSmsCode(TEL, "logoff", "").blockingFirst();
        String[] s = TestSupport.sms(TEL);
        u.phoneLogoff(TEL, s[0], s[1]).blockingFirst();
        // Signing in again after logoff creates a new account with no feedback.
        TestSupport.signInByPhone(TEL);
        FeedbackApi api = GTRetrofitClient.getInstance().getApi(FeedbackApi.class);
        for (int i = 1; i <= n; i++) api.add("t" + i, "c" + i, "其他", "").blockingFirst();
        return api;
    }

    /** Scrolls row pos into view (binding it) and reads its view id. */
    static View row(RecyclerView rv, int pos, int id) {
        rv.scrollToPosition(pos);
        // Measuring and laying out at the current size makes the pending scroll bind the row;
        // without this, findViewHolderForAdapterPosition may return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) row(rv, pos, id)).getText().toString();
    }

    /**
     * Counts adapter items, including an empty-state or load-more row, not only the views on
     * screen.
     */
    static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** Empty state; pull to refresh gives a page of 20 and the load-more row, which brings page 2. */
    @Test
    public void emptyRefreshAndPages() throws Exception {
        FeedbackApi api = freshUser(0);
        FeedbackListActivity a = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_fb_list);
        SwipeRefreshLayout srl = a.findViewById(R.id.srl_fb_list);
        idleUntil(() -> !srl.isRefreshing());
        // With no feedback, the adapter holds a single empty-state row.
        assertEquals(1, count(rv));
        assertEquals("暂无反馈内容~", text(rv, 0, R.id.tv_empty_content));

        // 21 items make one full page plus one item on the next page. The line below calls the
        // layout's private mListener through reflection, as a pull gesture would.
        for (int i = 1; i <= 21; i++) api.add("t" + i, "c" + i, "其他", "").blockingFirst();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        idleUntil(() -> count(rv) > 0);
        // 20 items plus the load-more row.
        assertEquals(21, count(rv));
        // Newest first, so t21 is on top.
        assertEquals("标题：t21", text(rv, 0, R.id.tv_fb_item_title));
        assertEquals("待回复", text(rv, 0, R.id.tv_fb_item_state));
        assertEquals("加载数据中...", text(rv, 20, R.id.tv_refreshing));
        // Binding the load-more row fetched page 2. Item t1 takes position 20, so the count stays
        // 21 and that position becomes an item row of view type 0.
        idleUntil(() -> count(rv) == 21 && rv.getAdapter().getItemViewType(20) == 0);
        assertEquals("标题：t1", text(rv, 20, R.id.tv_fb_item_title));
    }

    /** A failed next page turns the load-more row into a retry row; tapping it loads again; an empty page drops the row. */
    @Test
    public void loadMoreFailureRetry() throws Exception {
        freshUser(20);
        FeedbackListActivity a = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_fb_list);
        idleUntil(() -> count(rv) == 21);
        String base = a.getString(R.string.base_url);
        // Port 1 on localhost refuses connections, so the next-page request fails.
        GTRetrofitClient.init("http://localhost:1/");
        try {
            // Binding row 20 starts the next-page load.
            row(rv, 20, R.id.tv_refreshing);
            idleUntil(() -> text(rv, 20, R.id.tv_refreshing).equals("网络出错，点击重试"));
            assertEquals(View.GONE, row(rv, 20, R.id.pb_refreshing).getVisibility());
        } finally {
            // The base is restored before the retry so that the retry reaches the backend.
            GTRetrofitClient.init(base);
        }
        // With exactly 20 items page 2 is empty, so after the retry the load-more row is dropped
        // and 20 rows remain.
        row(rv, 20, R.id.tv_refreshing).performClick();
        assertEquals("加载数据中...", text(rv, 20, R.id.tv_refreshing));
        idleUntil(() -> count(rv) == 20);
        assertEquals("标题：t1", text(rv, 19, R.id.tv_fb_item_title));
    }

    /** A new feedback sent from here reloads the list from page 1; the old rows are not bound meanwhile. */
    @Test
    public void reloadAfterNewFeedback() throws Exception {
        FeedbackApi api = freshUser(20);
        FeedbackListActivity a = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_fb_list);
        idleUntil(() -> count(rv) == 21);
        api.add("t21", "c21", "其他", "").blockingFirst();
        // Delivers the result the list gets back from its new-feedback screen, which makes it
        // reload from page 1.
        a.onActivityResult(205, Activity.RESULT_OK, null);
        // Scrolls while the reload is in flight, which is when old rows could otherwise be bound.
        rv.scrollBy(0, 3000);
        // The reload is done when the list holds 21 rows again and position 0 is an item row,
        // which is now t21.
        idleUntil(() -> count(rv) == 21 && rv.getAdapter().getItemViewType(0) == 0);
        assertEquals("标题：t21", text(rv, 0, R.id.tv_fb_item_title));
    }
}
