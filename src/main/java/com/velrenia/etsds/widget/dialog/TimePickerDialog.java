/*
 * Dialog with an hour wheel and a minute wheel that converts between a millisecond duration and
 * the chosen hour and minute. setUp fills both wheels with two-digit labels and keeps mHour and
 * mMinutes in step with the wheel selection callbacks. setCurTime presets the wheels from
 * milliseconds, so it works only after setUp has assigned the wheel fields. A click on the right
 * button turns the held hour and minute back into milliseconds for the Callback.
 */
package com.velrenia.etsds.widget.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallaria.seven_lockseries.widget.ItemWheelView;
import com.velrenia.etsds.R;

import java.util.ArrayList;
import java.util.List;

import pers.cxd.corelibrary.base.BaseDialog;
import pers.cxd.corelibrary.base.UiComponent;

public class TimePickerDialog extends BaseDialog implements View.OnClickListener {
    /** 时间选择器 */
    ItemWheelView<String> iwv_time_picker_hour;
    ItemWheelView<String> iwv_time_picker_minutes;

    /** 小时 */
    int mHour;
    /** 分钟 */
    int mMinutes;
    
    /**
     * Told only about right-button clicks; when null, no one is told.
     */
    Callback mCallback;

    /*--------------   PUBLIC METHOD (s)    -------------*/
    public static TimePickerDialog make(UiComponent base) {
        // The constructor is private, so this is the only way to build the dialog.
        return new TimePickerDialog(base);
    }

    private TimePickerDialog(UiComponent base) {
        super(base);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_time_picker;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        iwv_time_picker_hour = findViewById(R.id.iwv_time_picker_hour);
        iwv_time_picker_minutes = findViewById(R.id.iwv_time_picker_minutes);

        // Read once here and captured by both wheel callbacks below.
        int selectedColor = mBase.getContext().getColor(R.color.primary);
        int unselectedColor = mBase.getContext().getColor(R.color.text_third_day);
        // 小时
        iwv_time_picker_hour.setItemDisplayCount(3);
        List<String> iwvData = new ArrayList<>(25);
        // Labels run 0 to 24, with a leading 0 below 10, so 5 shows as "05"; Integer.parseInt
        // accepts the leading zero, and list index equals value.
        for (int i = 0; i < 25; i++) {
            if (i < 10) {
                iwvData.add("0" + i);
            } else {
                iwvData.add(String.valueOf(i));
            }
        }
        iwv_time_picker_hour.setItemList(iwvData);
        iwv_time_picker_hour.setItemWheelViewInterface(new ItemWheelView.ItemWheelViewInterface<String>() {
            @Override
            public void onItemSelected(String hourText) {
                // mHour changes only through this callback and is 0 until the wheel reports a
                // selection.
                mHour = Integer.parseInt(hourText);
            }

            @Override
            public void updateItemViewUi(TextView textView, boolean isSelected) {
                // Selected label is 28 in the primary color, the others are 24 in the third text
                // color.
                textView.setTextSize(isSelected ? 28f : 24f);
                textView.setTextColor(isSelected ? selectedColor : unselectedColor);
            }

            @Override
            public void onDrawSelectedArea(Canvas canvas, Paint paint, int initMargin, int deltaY) {
            }
        });

        // 分钟
        iwv_time_picker_minutes.setItemDisplayCount(3);
        iwvData = new ArrayList<>(60);
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                iwvData.add("0" + i);
            } else {
                iwvData.add(String.valueOf(i));
            }
        }
        iwv_time_picker_minutes.setItemList(iwvData);
        iwv_time_picker_minutes.setItemWheelViewInterface(new ItemWheelView.ItemWheelViewInterface<String>() {
            @Override
            public void onItemSelected(String minuteText) {
                mMinutes = Integer.parseInt(minuteText);

            }

            @Override
            public void updateItemViewUi(TextView textView, boolean isSelected) {
                textView.setTextSize(isSelected ? 28f : 24f);
                textView.setTextColor(isSelected ? selectedColor : unselectedColor);
            }

            @Override
            public void onDrawSelectedArea(Canvas canvas, Paint paint, int initMargin, int deltaY) {
            }
        });

        findViewById(R.id.tv_dialog_left).setOnClickListener(this);
        findViewById(R.id.tv_dialog_right).setOnClickListener(this);
    }

    /*-------------- GET / SET / IS / HAS  --------------*/
    /**
     * 设置当前值
     *
     * @param milliSeconds 毫秒值 单位：毫秒
     * @return 当前 dialog
     */
    public TimePickerDialog setCurTime(int milliSeconds) {
        // 5,430,000 ms gives 5,430 s, then 90 min, so hours 1 and mins 30 select indices 1 and 30;
        // leftover seconds are dropped.
        int mins = (milliSeconds / 1000) / 60;
        int hours = mins / 60;
        mins = mins % 60;

        // 小时
        iwv_time_picker_hour.setInitSelectedIndex(hours);
        // 分钟
        iwv_time_picker_minutes.setInitSelectedIndex(mins);
        return this;
    }

    public TimePickerDialog setCallback(Callback callback) {
        this.mCallback = callback;
        return this;
    }

    /*--------------    OVERRIDE METHOD     --------------*/
    @Override
    public void onClick(View v) {
        // Both buttons dismiss; only the right one reports a time.
        dismiss();
        if (v.getId() == R.id.tv_dialog_right && mCallback != null) {
            // Uses the values last set by onItemSelected: 1 h 30 min gives 3,600,000 + 1,800,000 =
            // 5,400,000 ms.
            int millisSeconds = mHour * 60 * 60 * 1000 + mMinutes * 60 * 1000;
            mCallback.onTimePicked(millisSeconds);
        }
    }
    
    public interface Callback {
        void onTimePicked(int millisSeconds);
    }
}
