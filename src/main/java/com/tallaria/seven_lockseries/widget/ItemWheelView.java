package com.tallaria.seven_lockseries.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallaria.seven_lockseries.R;

import java.util.Collections;
import java.util.List;

/**
 * Vertical wheel of item_wheel TextViews showing setItemDisplayCount items; the middle one is
 * selected. A scroll settles on the nearest item and reports it through onItemSelected.
 */
public class ItemWheelView<T> extends ScrollView {
    private final LinearLayout mContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable mSettle = this::settle;
    private List<T> mItems = Collections.emptyList();
    private ItemWheelViewInterface<T> mInterface;
    private int mDisplayCount = 3, mItemHeight, mSelected, mHighlighted = -1;
    private boolean mTouching, mScrollPending;

    public ItemWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
    }

    /**
     * Call before setItemList.
     */
    public void setItemDisplayCount(int count) {
        mDisplayCount = count;
    }

    public void setItemList(List<T> items) {
        mItems = items;
        mContainer.removeAllViews();
        for (T item : items) {
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_wheel, mContainer, false);
            if (tv.getLayoutParams().height <= 0) {
                tv.measure(0, 0);
                tv.getLayoutParams().height = tv.getMeasuredHeight();
            }
            mItemHeight = tv.getLayoutParams().height;
            tv.setText(String.valueOf(item));
            mContainer.addView(tv);
        }
        // Room above the first and below the last item, so that each can reach the middle.
        int space = mItemHeight * (mDisplayCount / 2);
        mContainer.setPadding(0, space, 0, space);
        setInitSelectedIndex(Math.min(mSelected, Math.max(items.size() - 1, 0)));
    }

    /**
     * Applies updateItemViewUi to the items and reports the selected item.
     */
    public void setItemWheelViewInterface(ItemWheelViewInterface<T> itemWheelViewInterface) {
        mInterface = itemWheelViewInterface;
        mHighlighted = -1;
        select(mSelected);
    }

    /**
     * Selects and reports the item at index and scrolls it to the middle.
     */
    public void setInitSelectedIndex(int index) {
        select(index);
        mScrollPending = true;
        requestLayout();
    }

    private void select(int index) {
        mSelected = index;
        highlight(index);
        if (mInterface != null && index < mItems.size()) mInterface.onItemSelected(mItems.get(index));
    }

    private void highlight(int index) {
        if (mInterface == null || index == mHighlighted) return;
        mHighlighted = index;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mInterface.updateItemViewUi((TextView) mContainer.getChildAt(i), i == index);
        }
    }

    private void settle() {
        if (mItemHeight == 0) return;
        int index = Math.round((float) getScrollY() / mItemHeight), y = index * mItemHeight;
        if (getScrollY() != y) smoothScrollTo(0, y);
        if (index != mSelected) select(index);
    }

    private void postSettle() {
        removeCallbacks(mSettle);
        postDelayed(mSettle, 80);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, mItemHeight > 0
                ? MeasureSpec.makeMeasureSpec(mItemHeight * mDisplayCount, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mScrollPending) {
            mScrollPending = false;
            scrollTo(0, mSelected * mItemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        mTouching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (!mTouching) postSettle();
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mItemHeight > 0) highlight(Math.round((float) t / mItemHeight));
        if (!mTouching) postSettle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The canvas is in content coordinates: the middle item's top is at initMargin + deltaY.
        if (mInterface != null) mInterface.onDrawSelectedArea(canvas, mPaint, mItemHeight * (mDisplayCount / 2), getScrollY());
    }

    public interface ItemWheelViewInterface<T> {
        void onItemSelected(T item);

        void updateItemViewUi(TextView textView, boolean isSelected);

        /**
         * Draws over the wheel. initMargin is the middle item's top in view coordinates (also
         * the item height times the number of items above it), deltaY the scroll offset.
         */
        void onDrawSelectedArea(Canvas canvas, Paint paint, int initMargin, int deltaY);
    }
}
