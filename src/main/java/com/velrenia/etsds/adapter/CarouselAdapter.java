/*
 * Shows a series of images from a list of drawable resource IDs, one item per ID. The list starts
 * empty, so an adapter built with the no-argument constructor reports zero items until setImgSrc
 * is called. Neither the constructor nor setImgSrc copies the list or notifies the adapter;
 * callers must notify it themselves after a swap.
 */
package com.velrenia.etsds.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallaria.seven_lockseries.widget.vh.SupportFindViewVH;
import com.velrenia.etsds.R;

import java.util.Collections;
import java.util.List;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.VH> {
    List<Integer> mImgSrc = Collections.emptyList();

    public CarouselAdapter() {
    }

    public CarouselAdapter(List<Integer> imgSrc) {
        this.mImgSrc = imgSrc;
    }

    public void setImgSrc(List<Integer> imgSrc) {
        this.mImgSrc = imgSrc;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carousel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Each element is used directly as a drawable resource ID and set synchronously, with no
        // async loading step.
        holder.iv_item_carousel.setImageResource(mImgSrc.get(position));
    }

    @Override
    public int getItemCount() {
        return mImgSrc.size();
    }


    protected static class VH extends SupportFindViewVH {
        ImageView iv_item_carousel = findViewById(R.id.iv_item_carousel);

        public VH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
