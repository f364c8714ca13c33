/*
 * Lets the user pick local images from a three-column grid grouped by album and returns the choice
 * to the screen that started it. Once the storage permission is granted, PhotoScanner fills the
 * album map and the full photo list through onScanPhotosCompleted. Tapping the title opens a
 * bottom sheet for switching albums. In single mode a tap ends the screen with that image. In
 * multi mode taps toggle selection, and the finish button returns the selected images from the
 * full list.
 */
package com.velrenia.etsds.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallaria.seven_lockseries.constant.StartActReqCode;
import com.tallaria.seven_lockseries.data.MediaFile;
import com.tallaria.seven_lockseries.photo.IPhotoScanCallback;
import com.tallaria.seven_lockseries.photo.PhotoScanner;
import com.tallaria.seven_lockseries.util.PermissionUtil;
import com.velrenia.etsds.R;
import com.velrenia.etsds.adapter.GalleryAdapter;
import com.velrenia.etsds.base.HHAppView;
import com.velrenia.etsds.widget.OnRVItemClickListener;
import com.velrenia.etsds.widget.bottomsheet.ItemSelectorBottomSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.ScreenUtil;
import pers.cxd.corelibrary.util.ViewUtil;

public class GalleryActivity extends BaseAct implements HHAppView, IPhotoScanCallback,
        OnRVItemClickListener<GalleryAdapter.VH, MediaFile>, View.OnClickListener {
    
    private static final String IS_MULTI_CHOOSE_EXTRA = "is_multi_choose_extra";
    private static final String SINGLE_RESULT_EXTRA = "single_result_extra";
    private static final String MULTI_RESULT_EXTRA = "multi_result_extra";
    
    
    TextView tv_title, tv_gallery_finish;
    RecyclerView rv_gallery;
    /**
     * Read once from the start intent; it decides whether a tap toggles selection or ends the
     * screen, and which result key gets filled.
     */
    boolean mIsMultiChoose;
    GalleryAdapter mAdapter;
    /**
     * Album names offered in the bottom sheet, with the all-photos label first.
     */
    final List<CharSequence> mAlbums = new ArrayList<>();
    /**
     * The scanner's own map, kept by reference and extended with the all-photos entry.
     */
    Map<CharSequence, List<MediaFile>> mAlbumPhotosMap;
    List<MediaFile> mAllPhotos;
    
    /**
     * Started with StartActReqCode.OPEN_CUSTOM_GALLERY. Read the result with getSingleResult or
     * getMultiResult, matching the flag passed here.
     */
    public static void startForResult(UiComponent component, boolean isMultiChoose) {
        component.startActivityForResult(new Intent(component.getContext(), GalleryActivity.class)
                .putExtra(IS_MULTI_CHOOSE_EXTRA, isMultiChoose), StartActReqCode.OPEN_CUSTOM_GALLERY);
    }
    
    public static MediaFile getSingleResult(Intent data) {
        return data.getParcelableExtra(SINGLE_RESULT_EXTRA);
    }
    
    public static ArrayList<MediaFile> getMultiResult(Intent data) {
        return data.getParcelableArrayListExtra(MULTI_RESULT_EXTRA);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_gallery;
    }
    
    @Override
    public void setUp(Bundle savedInstanceState) {
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));
        
        ViewUtil.setDoFinishOnClickListener(findViewById(R.id.iv_back));
        tv_title = findViewById(R.id.tv_title);
        tv_gallery_finish = findViewById(R.id.tv_gallery_finish);
        rv_gallery = findViewById(R.id.rv_gallery);
        
        mIsMultiChoose = getIntent().getBooleanExtra(IS_MULTI_CHOOSE_EXTRA, false);
        mAdapter = new GalleryAdapter(this, mIsMultiChoose);
        rv_gallery.addItemDecoration(new GalleryItemDecoration());
        rv_gallery.setLayoutManager(new GridLayoutManager(this, 3));
        rv_gallery.setAdapter(mAdapter);
        
        tv_title.setOnClickListener(this);
        tv_gallery_finish.setOnClickListener(this);
        
        // The scan starts only when every requested permission is granted; otherwise no scan is
        // started.
        PermissionUtil.requestPermissionApi23(this, "扫描图库相册", (permissions, all) -> {
            if (all) PhotoScanner.getInstance().scanPhotos(this, this);
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
        
    }
    
    
    @Override
    public void onScanPhotosCompleted(ArrayMap<CharSequence, List<MediaFile>> albumPhotosMap, List<MediaFile> allPhotos) {
        mAlbumPhotosMap = albumPhotosMap;
        mAllPhotos = allPhotos;
        CharSequence allPhotoAlbum = "所有图片";
        // The label goes first and the map keys after it; the all-photos entry is added to the map
        // only at the end, so it is not listed twice.
        mAlbums.add(allPhotoAlbum);
        mAlbums.addAll(albumPhotosMap.keySet());
        tv_title.setText(allPhotoAlbum);
        mAdapter.setPhotos(mAllPhotos);
        mAdapter.notifyDataSetChanged();
        mAlbumPhotosMap.put(allPhotoAlbum, allPhotos);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                // Captured before the sheet opens, so choosing the album already on screen does
                // not rebind the grid.
                CharSequence oldAlbum = tv_title.getText();
                ItemSelectorBottomSheet.make(this, mAlbums)
                        .setTitle("选择专辑")
                        .setCurItem(tv_title.getText())
                        .setCallback(album -> {
                            if (!TextUtils.equals(album, oldAlbum)) {
                                tv_title.setText(album);
                                mAdapter.setPhotos(mAlbumPhotosMap.get(album));
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .show();
                break;
            case R.id.tv_gallery_finish:
                ArrayList<MediaFile> selectedMediaFiles = new ArrayList<>();
                // Walks mAllPhotos rather than the album on screen, so the result is drawn from
                // every scanned image; it is read back with getMultiResult.
                mAllPhotos.forEach(mediaFile -> {
                    if (mediaFile.isSelect()) {
                        selectedMediaFiles.add(mediaFile);
                    }
                });
                
                Intent data = new Intent();
                data.putParcelableArrayListExtra(MULTI_RESULT_EXTRA, selectedMediaFiles);
                setResult(Activity.RESULT_OK, data);
                finish();
                
                break;
        }
    }
    
    @Override
    public void onItemClick(@Nullable GalleryAdapter.VH vh, MediaFile item, View view, int pos) {
        if (mIsMultiChoose) {
            item.setSelect(!item.isSelect());
            vh.iv_gallery_select_status.setSelected(item.isSelect());
            
            // Checks every scanned photo, not just the shown album, so the finish button hides
            // only after the last selection anywhere is removed.
            boolean havePhotoChoose = false;
            for (MediaFile photo : mAllPhotos) {
                if (photo.isSelect()) {
                    havePhotoChoose = true;
                    break;
                }
            }
            tv_gallery_finish.setVisibility(havePhotoChoose ? View.VISIBLE : View.GONE);
        } else {
            // Read back with getSingleResult; no finish button is involved in single mode.
            Intent data = new Intent();
            data.putExtra(SINGLE_RESULT_EXTRA, item);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
    
    private static class GalleryItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.set(0, 0, 0, 0);
            int pos = parent.getChildAdapterPosition(view);
            final RecyclerView.Adapter<?> adapter = parent.getAdapter();
            if (adapter != null) {
                int count = adapter.getItemCount();
                // Cells in the first row get 6dp on top and the rest 3dp, so rows sit 6dp apart
                // and the grid has 6dp at its top edge.
                if (pos < 3) {
                    outRect.top = ScreenUtil.dip2px(6f);
                } else {
                    outRect.top = ScreenUtil.dip2px(3);
                }
                // Rounds the count up to whole rows: 7 items give (7 / 3 + 1) * 3 = 9, and pos + 4
                // > 9 holds from position 6, the start of the last row, which gets 6dp below.
                int fillCount = count % 3 == 0 ? count : (count / 3 + 1) * 3;
                if (pos + 4 > fillCount) outRect.bottom = ScreenUtil.dip2px(6f);
                else {
                    outRect.bottom = ScreenUtil.dip2px(3);
                }
                // Column from (pos + 1) % 3: position 0 gives 1, position 1 gives 2, position 2
                // gives 0. Each cell gives up 4dp in total, so widths stay equal, both gaps
                // between columns are 6dp, and the outer edges get none.
                int remain = (pos + 1) % 3;
                int margin = ScreenUtil.dip2px(4f);
                switch (remain) {
                    case 0://右列
                        outRect.left = margin;
                        break;
                    case 1://左列
                        outRect.right = margin;
                        break;
                    case 2://中间
                        outRect.left = margin / 2;
                        outRect.right = margin / 2;
                        break;
                }
            }
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the system UI flags from setUp each time the window regains focus.
        if (hasFocus)
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
    }
}
