/*
 * Lists feedback entries on top of BaseRVAdapter, supplying a default row holder, an empty-state
 * holder and getData. The backing list is typed as Object, yet entries are cast to FeedbackItem
 * both when bound and when clicked, so every element bound as a default row must be a
 * FeedbackItem. Each row shows the title, content, date and type, plus a status label whose text
 * and background come from the numeric status. Taps on the row's container view go to the listener
 * with the item and its current position.
 */
package com.velrenia.etsds.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallaria.sdk.proguard_data.FeedbackItem;
import com.tallaria.seven_lockseries.adapter.BaseRVAdapter;
import com.tallaria.seven_lockseries.widget.vh.EmptyVH;
import com.tallaria.seven_lockseries.widget.vh.SupportFindViewVH;
import com.tallaria.seven_lockseries.widget.vh.VHCallback;
import com.velrenia.etsds.R;
import com.velrenia.etsds.widget.OnRVItemClickListener;
import com.velrenia.etsds.widget.vh.FeedbackEmptyVH;

import java.util.List;

import pers.cxd.corelibrary.util.Pair;

public class FeedbackListAdapter extends BaseRVAdapter<FeedbackListAdapter.VH> {


    final List<Object> mFeedbacks;
    final OnRVItemClickListener<RecyclerView.ViewHolder, FeedbackItem> mListener;

    /**
     * The callback is handed to BaseRVAdapter; the list and the listener are kept by reference,
     * not copied.
     */
    public FeedbackListAdapter(List<Object> feedbacks, OnRVItemClickListener<RecyclerView.ViewHolder, FeedbackItem> listener, VHCallback callback) {
        super(callback);
        this.mFeedbacks = feedbacks;
        this.mListener = listener;
    }

    @Override
    protected VH createDefaultViewHolder(@NonNull ViewGroup parent) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback, parent, false));
    }

    @Override
    protected EmptyVH createEmptyVH(@NonNull ViewGroup parent) {
        return FeedbackEmptyVH.create(parent);
    }

    @Override
    protected void onBindDefaultVH(@NonNull VH holder, int position) {
        FeedbackItem feedbackItem = (FeedbackItem) mFeedbacks.get(position);
        // Title and content get the fixed prefixes "标题：" (Title:) and "内容：" (Content:). Date and
        // type are shown exactly as the item returns them.
        holder.tv_fb_item_title.setText("标题：" + feedbackItem.getTitle());
        holder.tv_fb_item_content.setText("内容：" + feedbackItem.getDescribe());
        holder.tv_fb_item_date.setText(feedbackItem.getAddtime());
        holder.tv_fb_item_type.setText(feedbackItem.getType());
        // Text and background are always set together on each bind, so a recycled row never keeps
        // another item's status colour.
        Pair<String, Integer> textDrawablePair = getStateTextDrawablePair(feedbackItem.getStatus());
        holder.tv_fb_item_state.setText(textDrawablePair.first());
        holder.tv_fb_item_state.setBackgroundResource(textDrawablePair.second());

    }

    @SuppressLint("ResourceType")
    private Pair<String, Integer> getStateTextDrawablePair(int state) {
        // Example of the mapping: status 2 yields "已回复" (replied) with its background, and 99
        // yields "已解决" (resolved). Any other value, such as 0 or 1, falls through to the default
        // pending label.
        switch (state) {
            case 2:
                return Pair.obtain("已回复", R.drawable.shape_rect_solid_ffee5b65_c46);
            case 99:
                return Pair.obtain("已解决", R.drawable.shape_rect_solid_primary_c46);
            default:
                //待回复
                return Pair.obtain("待回复", R.drawable.shape_rect_solid_ff5b81ee_c46);
        }
    }

    @Override
    protected Object getData(int position) {
        // Returns the raw element without the FeedbackItem cast used by binding and clicks.
        return mFeedbacks.get(position);
    }

    @Override
    public int getItemCount() {
        return mFeedbacks.size();
    }

    class VH extends SupportFindViewVH implements View.OnClickListener {
        TextView tv_fb_item_title = findViewById(R.id.tv_fb_item_title);
        TextView tv_fb_item_content = findViewById(R.id.tv_fb_item_content);
        TextView tv_fb_item_date = findViewById(R.id.tv_fb_item_date);
        TextView tv_fb_item_type = findViewById(R.id.tv_fb_item_type);
        TextView tv_fb_item_state = findViewById(R.id.tv_fb_item_state);


        public VH(@NonNull View itemView) {
            super(itemView);
            // The listener sits on the inner container view rather than on itemView, so only taps
            // landing inside that container reach onClick.
            findViewById(R.id.cl_feedback_item_container).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION)
                mListener.onItemClick(this, (FeedbackItem) mFeedbacks.get(pos), v, pos);
        }

    }
}
