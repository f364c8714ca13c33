/*
 * RecyclerView row that shows either a loading state or a tappable network error, and starts a
 * load on its first bind. onBindViewHolder reads a Presenter's two flags; in the error state a tap
 * calls retryRefresh with the holder's current adapter position. The Presenter, not the holder,
 * remembers whether doRefresh has fired, so rebinding the same Presenter does not load twice.
 */
package com.tallaria.seven_lockseries.widget.vh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallaria.seven_lockseries.R;

public class RefreshingVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    ProgressBar pb_refreshing;
    TextView tv_refreshing;
    final VHCallback mCallback;

    public RefreshingVH(View itemView, VHCallback callback) {
        super(itemView);
        mCallback = callback;
        pb_refreshing = itemView.findViewById(R.id.pb_refreshing);
        tv_refreshing = itemView.findViewById(R.id.tv_refreshing);
    }

    public static RefreshingVH create(ViewGroup parent,VHCallback callback) {
        return new RefreshingVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refreshing, parent, false),callback);
    }
    public void onBindViewHolder(Presenter presenter,int pos) {
        pb_refreshing.setVisibility(presenter.isNetworkErr?View.GONE:View.VISIBLE);
        tv_refreshing.setText(presenter.isNetworkErr ?"网络出错，点击重试":"加载数据中...");
        // Null removes a listener left by an earlier error bind of this reused holder.
        tv_refreshing.setOnClickListener(presenter.isNetworkErr?this:null);
        // The flag is set before the callback, so any later bind of this Presenter skips doRefresh
        // until setDidRefresh(false) resets it.
        if (!presenter.didRefresh) {
            presenter.didRefresh = true;
            mCallback.doRefresh(pos);
        }
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is no longer in the
        // adapter.
        mCallback.retryRefresh(getAdapterPosition());
    }

    public static class Presenter {
        private boolean isNetworkErr;
        private boolean didRefresh;

        public void setNetworkErr(boolean networkErr) {
            isNetworkErr = networkErr;
        }

        public void setDidRefresh(boolean didRefresh) {
            this.didRefresh = didRefresh;
        }
    }
    public static Presenter createPresenter(){
        return new Presenter();
    }
}
