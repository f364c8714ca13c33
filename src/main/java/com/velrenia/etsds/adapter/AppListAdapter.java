/*
 * Displays a list of app entries in a RecyclerView; each row shows an icon loaded through Glide
 * from the entry's application info, plus the entry's name. The list and the click listener are
 * passed in once and kept by reference. The adapter reads that list at bind time and at click
 * time, so any change to it must be followed by the usual RecyclerView notify calls. Row clicks go
 * from the holder to the listener, together with the entry at the holder's current position.
 */
package com.velrenia.etsds.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallaria.seven_lockseries.data.AppInfo;
import com.tallaria.seven_lockseries.widget.vh.SupportFindViewVH;
import com.velrenia.etsds.R;
import com.velrenia.etsds.widget.OnRVItemClickListener;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.VH> {

    private final List<AppInfo> mAppInfoList;
    private final OnRVItemClickListener<VH, AppInfo> mListener;

    public AppListAdapter(List<AppInfo> appInfoList, OnRVItemClickListener<VH, AppInfo> listener) {
        this.mAppInfoList = appInfoList;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        AppInfo appInfo = mAppInfoList.get(position);
        // The Glide request is scoped to the icon view. A rebound, recycled holder therefore
        // replaces the previous row's pending load instead of showing a stale icon.
        Glide.with(holder.iv_app_icon).load(appInfo.getApplicationInfo()).into(holder.iv_app_icon);
        holder.tv_app_name.setText(appInfo.getAppName());
    }

    @Override
    public int getItemCount() {
        return mAppInfoList.size();
    }

    public class VH extends SupportFindViewVH implements View.OnClickListener {
        ImageView iv_app_icon = findViewById(R.id.iv_app_icon);
        TextView tv_app_name = findViewById(R.id.tv_app_name);


        public VH(@NonNull View itemView) {
            super(itemView);
            // The whole row view is clickable, not just the icon or the name.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The adapter position reflects pending list updates. NO_POSITION means the row is
            // being removed or is not laid out, so the click is dropped rather than indexing the
            // list with -1.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION)
                mListener.onItemClick(this, mAppInfoList.get(pos), v, pos);
        }
    }
}
