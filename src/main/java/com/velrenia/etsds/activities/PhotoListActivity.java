/*
 * Shows a list of ImageResource entries as swipeable full-screen pages in a ViewPager2, starting
 * at a given index. start packs the list and the start index into the Intent. setUp reads them
 * back, gives the list to PhotoAdapter and keeps the toolbar title showing the current page out of
 * the total.
 */
package com.velrenia.etsds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.tallaria.seven_lockseries.widget.resource.ImageResource;
import com.tallaria.seven_lockseries.widget.vh.SupportFindViewVH;
import com.velrenia.etsds.R;

import java.util.ArrayList;
import java.util.List;

import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.ScreenUtil;
import pers.cxd.corelibrary.util.ViewUtil;

public class PhotoListActivity extends BaseAct {
    private final static String LOADER_LIST_EXTRA = "loader_list_extra";
    private final static String POS_EXTRA = "pos_extra";

    TextView tv_title;
    ViewPager2 vp2_photo;

    /**
     * The list is sent as a Parcelable array extra under LOADER_LIST_EXTRA, and the start index
     * under POS_EXTRA.
     */
    public static void start(UiComponent component, ArrayList<? extends ImageResource> photoList, int pos) {
        component.startActivity(
                new Intent(component.getContext(), PhotoListActivity.class)
                        .putParcelableArrayListExtra(LOADER_LIST_EXTRA, photoList)
                        .putExtra(POS_EXTRA, pos)
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_list;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));
        ViewUtil.setDoFinishOnClickListener(findViewById(R.id.iv_back));
        tv_title = findViewById(R.id.tv_title);
        vp2_photo = findViewById(R.id.vp2_photo);
        // Precondition: the activity is opened through start, because the adapter and the title
        // both read this list.
        List<ImageResource> loaderList = getIntent().getParcelableArrayListExtra(LOADER_LIST_EXTRA);
        vp2_photo.setAdapter(new PhotoAdapter(loaderList));
        // The title uses a 1-based position, so page index 2 of 3 photos reads "(3/3)".
        vp2_photo.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tv_title.setText("图片展示(" + (position + 1) + "/" + loaderList.size() + ")");
            }
        });
        // Passing false skips the scroll animation, so the viewer opens directly on the tapped
        // photo. The index defaults to 0 when the extra is absent.
        vp2_photo.setCurrentItem(getIntent().getIntExtra(POS_EXTRA, 0), false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        }
    }

    /**
     * One page per list entry. The adapter keeps the list from the Intent and never changes it.
     */
    private static class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.VH> {
        final List<ImageResource> mLoaderList;

        public PhotoAdapter(List<ImageResource> loaderList) {
            this.mLoaderList = loaderList;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_photo_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Loads each page's resource without centerCrop, so the whole image is shown.
            Glide.with(holder.iv_photo).load(mLoaderList.get(position).getResource()).into(holder.iv_photo);
        }

        @Override
        public int getItemCount() {
            return mLoaderList.size();
        }

        static class VH extends SupportFindViewVH {
            /**
             * findViewById here is the helper from SupportFindViewVH. Java runs field initializers
             * after super(itemView) returns.
             */
            ImageView iv_photo = findViewById(R.id.iv_photo);

            public VH(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
