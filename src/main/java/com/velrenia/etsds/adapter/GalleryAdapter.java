/*
 * Shows media files as center-cropped thumbnails loaded with Glide from each file's URI, with an
 * optional selection indicator per item. The isMultiChoose flag is fixed at construction; when it
 * is false, the indicator is hidden on every holder. The photo list starts empty, and setPhotos
 * only swaps the reference, so the caller must notify the adapter afterwards. Taps on the
 * thumbnail reach the listener with the file and its current position. The holder passed along
 * exposes the indicator publicly, so the caller can update it directly.
 */
package com.velrenia.etsds.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tallaria.seven_lockseries.data.MediaFile;
import com.tallaria.seven_lockseries.widget.vh.SupportFindViewVH;
import com.velrenia.etsds.R;
import com.velrenia.etsds.widget.OnRVItemClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Collections;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.VH> {

    List<MediaFile> mPhotos = Collections.emptyList();
    final OnRVItemClickListener<VH, MediaFile> mOnItemClickListener;
    final boolean isMultiChoose;

    public GalleryAdapter(OnRVItemClickListener<VH, MediaFile> listener, boolean isMultiChoose) {
        this.mOnItemClickListener = listener;
        this.isMultiChoose = isMultiChoose;
    }

    public void setPhotos(List<MediaFile> photos) {
        this.mPhotos = photos;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        MediaFile mediaFile = mPhotos.get(position);
        Glide.with(holder.riv_gallery).load(mediaFile.getUri()).centerCrop().into(holder.riv_gallery);
        // Selected state is set on every bind from the file's own flag. Without this, a recycled
        // holder would keep the previous file's selection.
        holder.iv_gallery_select_status.setSelected(mediaFile.isSelect());
    }


    @Override
    public int getItemCount() {
        return mPhotos.size();
    }


    public class VH extends SupportFindViewVH implements View.OnClickListener {
        RoundedImageView riv_gallery = findViewById(R.id.riv_gallery);
        public ImageView iv_gallery_select_status = findViewById(R.id.iv_gallery_select_status);

        public VH(@NonNull View itemView) {
            super(itemView);
            // Hiding the indicator once per holder is enough, because isMultiChoose never changes
            // after construction.
            if (!isMultiChoose) iv_gallery_select_status.setVisibility(View.GONE);
            // Only the thumbnail is clickable; taps elsewhere in the item view do nothing.
            riv_gallery.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION)
                mOnItemClickListener.onItemClick(this, mPhotos.get(pos), v, pos);
        }
    }
}
