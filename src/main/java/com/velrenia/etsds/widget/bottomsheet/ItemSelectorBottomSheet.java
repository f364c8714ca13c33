/*
 * Shows a list of strings in a bottom sheet dialog where the user taps a row to mark it current,
 * then confirms or closes with two header buttons. The constructor inflates the layout, caps the
 * list container at half the screen height and wires an ItemAdapter to the caller's list. Row taps
 * go from VH to ItemAdapter.onClick to onItemClick, which stores mCurItem and rebinds every row so
 * the highlight follows it. Configure the sheet with setCurItem, setCallback and setTitle before
 * show; the confirm button hands mCurItem to the callback.
 */
package com.velrenia.etsds.widget.bottomsheet;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tallaria.seven_lockseries.widget.vh.SupportFindViewVH;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.velrenia.etsds.R;
import com.velrenia.etsds.widget.OnRVItemClickListener;

import java.util.List;

import pers.cxd.corelibrary.EventHandler;
import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.ScreenUtil;

public class ItemSelectorBottomSheet<T extends CharSequence> implements OnRVItemClickListener<ItemSelectorBottomSheet.ItemAdapter.VH, T>, View.OnClickListener {

    private final List<T> mItemList;
    private final View mContentView;
    private final BottomSheetDialog mDialog;
    private final RecyclerView rv_dialog_str;
    private final ItemAdapter<T> mItemAdapter;
    private final TextView tv_bottom_sheet_title;
    private ItemSelectedCallback<T> mCallback;
    /**
     * Currently highlighted item. It is null until a row is tapped or setCurItem is called, and it
     * is passed as-is to onItemSelected, so the callback can receive null.
     */
    private T mCurItem;

    public static <T extends CharSequence> ItemSelectorBottomSheet<T> make(UiComponent uiComponent, List<T> itemList) {
        return new ItemSelectorBottomSheet<>(uiComponent, itemList);
    }

    private ItemSelectorBottomSheet(@NonNull UiComponent component, List<T> itemList) {
        this.mItemList = itemList;
        mContentView = component.getLayoutInflater().inflate(R.layout.bottom_sheet_str_selector, null);
        mDialog = new BottomSheetDialog(component.getContext());
        mDialog.setContentView(mContentView);
        mContentView.findViewById(R.id.tv_bottom_sheet_close).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_bottom_sheet_sure).setOnClickListener(this);
        final FrameLayout fl_rv_container = mContentView.findViewById(R.id.fl_rv_container);
        ConstraintLayout.LayoutParams lp = ((ConstraintLayout.LayoutParams) fl_rv_container.getLayoutParams());
        // Rows scroll inside the container once it reaches half the screen height, e.g. 1000 px on
        // a 2000 px tall screen. The cast requires the container's parent in the layout to be a
        // ConstraintLayout.
        lp.matchConstraintMaxHeight = (int) (ScreenUtil.getHeight() * 0.5);
        fl_rv_container.setLayoutParams(lp);
        rv_dialog_str = mContentView.findViewById(R.id.rv_dialog_str);
        mItemAdapter = new ItemAdapter<>(mItemList, this);
        rv_dialog_str.setAdapter(mItemAdapter);
        tv_bottom_sheet_title = mContentView.findViewById(R.id.tv_bottom_sheet_title);
    }

    @Override
    public void onClick(View v) {
        // Both header buttons close the sheet, but only the confirm button reports the item. That
        // call has no null check, so setCallback must have been given a callback first.
        mDialog.dismiss();
        if (v.getId() == R.id.tv_bottom_sheet_sure) {
            mCallback.onItemSelected(mCurItem);
        }
    }

    @Override
    public void onItemClick(ItemAdapter.VH vh, T item, View v, int pos) {
        mCurItem = item;
        // Rebinding all rows clears the old highlight and sets the new one, because
        // onBindViewHolder compares each row to mCurItem.
        mItemAdapter.notifyDataSetChanged();
        if (mCallback != null)
            mCallback.onCurItemChanged(mCurItem);
    }

    /**
     * Does not rebind rows, so it only affects rows bound afterwards; call it before show. indexOf
     * uses equals, so an item that is not in the list gives -1.
     */
    public ItemSelectorBottomSheet<T> setCurItem(@Nullable T selectedStr) {
        mCurItem = selectedStr;
        rv_dialog_str.scrollToPosition(mItemList.indexOf(mCurItem));
        return this;
    }

    public ItemSelectorBottomSheet<T> setCallback(ItemSelectedCallback<T> itemSelectedCallback) {
        mCallback = itemSelectedCallback;
        return this;
    }

    public ItemSelectorBottomSheet<T> setTitle(CharSequence title) {
        tv_bottom_sheet_title.setText(title);
        return this;
    }

    public void show() {
        mDialog.show();
        // After a 100 ms delay, the container the dialog placed the content view in gets a
        // transparent background. The cast needs that container to be a FrameLayout.
        EventHandler.getDefault().postDelayed(() -> ((FrameLayout) mContentView.getParent()).setBackgroundColor(Color.TRANSPARENT), 100);
    }

    /**
     * onItemSelected fires on confirm. onCurItemChanged fires on each row tap and is optional to
     * implement.
     */
    public interface ItemSelectedCallback<T> {
        void onItemSelected(T item);

        default void onCurItemChanged(T item) {
        }
    }

    protected static class ItemAdapter<T extends CharSequence> extends RecyclerView.Adapter<ItemAdapter.VH> {

        /**
         * Same list instance the sheet holds, not a copy, so later changes to it only show after a
         * notify call.
         */
        final List<T> mItemList;
        final ItemSelectorBottomSheet<T> mBottomSheet;

        protected ItemAdapter(List<T> itemList, ItemSelectorBottomSheet<T> bottomSheet) {
            this.mItemList = itemList;
            this.mBottomSheet = bottomSheet;
        }

        void onClick(VH vh, View v, int pos) {
            mBottomSheet.onItemClick(vh, mItemList.get(pos), v, pos);
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_str, parent, false), this);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            CharSequence str = mItemList.get(position);
            holder.tv_str.setText(str);
            // TextUtils.equals compares text content, so every row whose text equals mCurItem is
            // highlighted, duplicates included.
            holder.tv_str.setSelected(TextUtils.equals(str, mBottomSheet.mCurItem));
            // The last row gets 16 dp below it and the rest get 6 dp; e.g. with 5 items only
            // position 4 gets 16 dp.
            int bottomMargin = ScreenUtil.dip2px(position == getItemCount() - 1 ? 16 : 6);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.tv_str.getLayoutParams();
            lp.bottomMargin = bottomMargin;

            // Reassigning the params requests a new layout, so the changed margin takes effect.
            holder.tv_str.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }

        static class VH extends SupportFindViewVH implements View.OnClickListener {
            final ItemAdapter<?> mItemAdapter;

            TextView tv_str;

            public VH(@NonNull View itemView, ItemAdapter<?> itemAdapter) {
                super(itemView);
                mItemAdapter = itemAdapter;
                tv_str = (TextView) findViewById(R.id.tv_str);
                tv_str.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Passes the holder's current adapter position so the adapter can look up the item
                // for that row.
                mItemAdapter.onClick(this, v, getAdapterPosition());
            }
        }
    }
}
