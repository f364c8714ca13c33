/*
 * Shows the user's feedback entries as a paged list loaded from FeedbackApi.list with page and
 * limit, plus a pull-to-refresh spinner and a bottom button that opens NewFeedbackActivity. All
 * rows live in mFeedbacks, which FeedbackListAdapter shares. Besides FeedbackItem entries it can
 * hold an empty-state presenter or a trailing loader presenter. A full page ends with a loader
 * row, and the adapter calls back doRefresh to fetch the next page and retryRefresh after a failed
 * one. A pull refresh, or a RESULT_OK from the new-feedback or detail screen, resets to page one,
 * clears mSub and the rows, and fetches again.
 */
package com.velrenia.etsds.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallaria.sdk.network.FeedbackApi;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.proguard_data.CommonListResult;
import com.tallaria.sdk.proguard_data.FeedbackItem;
import com.tallaria.seven_lockseries.constant.StartActReqCode;
import com.tallaria.seven_lockseries.widget.vh.EmptyVH;
import com.tallaria.seven_lockseries.widget.vh.RefreshingVH;
import com.tallaria.seven_lockseries.widget.vh.VHCallback;
import com.velrenia.etsds.R;
import com.velrenia.etsds.adapter.FeedbackListAdapter;
import com.velrenia.etsds.widget.OnRVItemClickListener;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.DataStructureUtil;
import pers.cxd.corelibrary.util.ScreenUtil;
import pers.cxd.corelibrary.util.ViewUtil;
import pers.cxd.rxlibrary.BaseHttpObserverImpl;
import pers.cxd.rxlibrary.RxUtil;

public class FeedbackListActivity extends BaseAct implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, OnRVItemClickListener<RecyclerView.ViewHolder, FeedbackItem>,VHCallback {
    SwipeRefreshLayout srl_feedback;
    RecyclerView rv_feedback;
    /**
     * Holds FeedbackItem rows, with an EmptyVH or RefreshingVH presenter possibly as the last row;
     * the adapter is built on this same list, so each change here is followed by a notify call.
     */
    final List<Object> mFeedbacks = new ArrayList<>();
    final FeedbackListAdapter mAdapter = new FeedbackListAdapter(mFeedbacks, this, this);
    private final CompositeDisposable mSub = new CompositeDisposable();
    
    /**
     * One-based page sent to the API; doRefresh derives it from a row index, and each full reload
     * sets it back to 1.
     */
    int page = 1;
    /**
     * Page size; a response of exactly this many items is taken to mean another page may follow.
     */
    final int limit = 20;
    
    
    public static void start(UiComponent component) {
        component.startActivity(new Intent(component.getContext(), FeedbackListActivity.class));
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_list;
    }
    
    @Override
    public void setUp(Bundle savedInstanceState) {
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));
        
        ViewUtil.setDoFinishOnClickListener(findViewById(R.id.iv_back));
        ((TextView) findViewById(R.id.tv_title)).setText("反馈列表");
        ((TextView) findViewById(R.id.tv_bot_action)).setText("新建反馈");
        
        srl_feedback = findViewById(R.id.srl_fb_list);
        rv_feedback = findViewById(R.id.rv_fb_list);
        
        srl_feedback.setOnRefreshListener(this);
        // The spinner is shown by hand for the first load, since no pull gesture started it.
        srl_feedback.setRefreshing(true);
        rv_feedback.addItemDecoration(new FeedbackItemDecoration());
        rv_feedback.setAdapter(mAdapter);
        
        findViewById(R.id.tv_bot_action).setOnClickListener(this);
        
        getFeedbacks();
        
    }
    
    private void getFeedbacks() {
        // The observer is given mSub, which onRefresh, onActivityResult and onDestroy clear; the
        // IOToMain transformer lets the callbacks touch views and mFeedbacks.
        RxUtil.execute(GTRetrofitClient.getInstance()
                .getApi(FeedbackApi.class)
                .list(page, limit),
                new BaseHttpObserverImpl<CommonListResult<FeedbackItem>>(mSub) {
                    @Override
                    public void onNext(CommonListResult<FeedbackItem> feedbackItemCommonListResult) {
                        srl_feedback.setRefreshing(false);
                        List<FeedbackItem> feedbackItems = feedbackItemCommonListResult.getItems();
                        // An empty page either puts the placeholder row into an empty list or,
                        // after earlier pages, removes the trailing loader row so no further page
                        // is requested.
                        if (DataStructureUtil.isEmpty(feedbackItems)) {
                            if (DataStructureUtil.isEmpty(mFeedbacks)) {
                                mFeedbacks.add(new EmptyVH.Presenter(R.mipmap.img_empty_feedback, "暂无反馈内容~"));
                            } else if (mFeedbacks.get(mFeedbacks.size() - 1) instanceof RefreshingVH.Presenter) {
                                mFeedbacks.remove(mFeedbacks.size() - 1);
                            }
                        } else {
                            // Drops the last row, where the loader row from the previous full page
                            // sits; after a reset the list is empty and nothing is removed.
                            int lastElementIndex = mFeedbacks.size() - 1;
                            if (lastElementIndex > -1) mFeedbacks.remove(lastElementIndex);
                            mFeedbacks.addAll(feedbackItems);
                            // Only a full page gets a loader row: 20 items with a limit of 20 add
                            // one, while 7 items add none and end the list.
                            if (feedbackItems.size() == limit)
                                mFeedbacks.add(RefreshingVH.createPresenter());
                        }
                        
                        mAdapter.notifyDataSetChanged();
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        // A trailing loader row is flagged with a network error so the adapter can
                        // show it as failed; with no rows, nothing is redrawn.
                        super.onError(e);
                        srl_feedback.setRefreshing(false);
                        if (DataStructureUtil.haveElement(mFeedbacks)) {
                            Object lastRow = mFeedbacks.get(mFeedbacks.size() - 1);
                            if (lastRow instanceof RefreshingVH.Presenter) {
                                ((RefreshingVH.Presenter) lastRow).setNetworkErr(true);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, RxUtil.Transformers.IOToMain());
    }
    
    @Override
    public void onClick(View v) {
        NewFeedbackActivity.startForResult(this);
    }
    
    @Override
    public void onRefresh() {
        // Reset to page 1, drop a pending page and clear before fetching, so onNext starts from an
        // empty list. Notify at once so the view does not bind stale positions.
        page = 1;
        mSub.clear();
        mFeedbacks.clear();
        mAdapter.notifyDataSetChanged();
        getFeedbacks();
    }
    
    @Override
    public void onItemClick(@Nullable RecyclerView.ViewHolder vh, FeedbackItem item, View view, int pos) {
        FeedbackDetailActivity.startForResult(this, item.getId());
    }
    
    private static class FeedbackItemDecoration extends RecyclerView.ItemDecoration {
        
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Starts from zero so that only the first row gets 11.5dp above and only the last row
            // 11.5dp below; a single row gets both, and a trailing loader or empty row counts as
            // the last row.
            outRect.set(0, 0, 0, 0);
            final RecyclerView.Adapter<?> adapter = parent.getAdapter();
            if (adapter != null) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.top = ScreenUtil.dip2px(11.5f);
                } else {
                    outRect.top = 0;
                }
                if (pos == adapter.getItemCount() - 1) {
                    outRect.bottom = ScreenUtil.dip2px(11.5f);
                } else {
                    outRect.bottom = 0;
                }
            }
        }
    }
    
    @Override
    public void doRefresh(int lastItemIndex) {
        // Maps a row index to the next page: a lastItemIndex of 20 with a limit of 20 gives 20 /
        // 20 + 1 = 2, and 40 gives 3.
        page = lastItemIndex / limit + 1;
        getFeedbacks();
    }
    
    @Override
    public void retryRefresh(int pos) {
        // Clearing both flags puts the loader row back to its waiting state, and scrolling to the
        // last row brings it into view again; a position that is not a loader row is ignored.
        Object row = mFeedbacks.get(pos);
        if (row instanceof RefreshingVH.Presenter) {
            ((RefreshingVH.Presenter) row).setNetworkErr(false);
            ((RefreshingVH.Presenter) row).setDidRefresh(false);
            mAdapter.notifyDataSetChanged();
            rv_feedback.smoothScrollToPosition(mFeedbacks.size() - 1);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New or changed feedback reloads from page one, the same as a pull refresh, but the
        // spinner has to be shown by hand here.
        if ((requestCode == StartActReqCode.NEW_FEEDBACK || requestCode == StartActReqCode.FEEDBACK_DETAIL) && resultCode == Activity.RESULT_OK) {
            srl_feedback.setRefreshing(true);
            page = 1;
            mSub.clear();
            mFeedbacks.clear();
            mAdapter.notifyDataSetChanged();
            getFeedbacks();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes whatever was added to mSub, so no pending request delivers into views after the
        // activity is gone.
        mSub.clear();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the system UI flags from setUp each time the window regains focus.
        if (hasFocus)
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
    }
}
