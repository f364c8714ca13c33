/*
 * Drives the home screen: an auto-advancing image carousel with a row of indicator dots, and a
 * countdown dial whose time is started and stopped through AppWatchService. The carousel runs on a
 * main-looper Handler. A self-rescheduling runnable advances the index, then a chain of short
 * fake-drag steps slides the pager. A user drag cancels the schedule, which restarts once the
 * pager is idle. The countdown length is kept in MMKV between launches. Once counting, the service
 * pushes progress back through countdown() and onFinish(), and the fragment stays the service
 * callback until onDestroy clears it.
 */
package com.velrenia.etsds.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.seven_lockseries.constant.AppConfigs;
import com.tallaria.seven_lockseries.constant.MMKVKeys;
import com.tallaria.seven_lockseries.core.AppWatchService;
import com.tallaria.seven_lockseries.widget.dialog.Callback;
import com.velrenia.etsds.R;
import com.velrenia.etsds.activities.VipActivity;
import com.velrenia.etsds.adapter.CarouselAdapter;
import com.velrenia.etsds.widget.CountdownView;
import com.velrenia.etsds.widget.dialog.CommonDialog;
import com.velrenia.etsds.widget.dialog.TimePickerDialog;

import java.util.Arrays;

import pers.cxd.corelibrary.base.BaseFmt;
import pers.cxd.corelibrary.util.MMKVUtil;
import pers.cxd.corelibrary.util.ScreenUtil;
import pers.cxd.corelibrary.util.ViewUtil;

public class HomeFragment extends BaseFmt implements View.OnClickListener, CountdownView.Callback, AppWatchService.CountdownCallback {

    /**
     * Bound to the main looper, so carousel steps and fake-drag steps all run on the UI thread;
     * each message gets a what code so a group can be cancelled with removeMessages.
     */
    final Handler mH = new Handler(Looper.getMainLooper());

    ViewPager2 vp2_home_carousel;
    LinearLayout ll_carousel_index;
    // 当前轮播到第几个图片
    int mCurCarouselIndex;

    CountdownView cdv_home_countdown;
    ConstraintLayout cl_home_cd_time;
    TextView tv_home_cd_time;
    Button btn_home_custom_cd_time;

    TextView tv_home_start_countdown;
    ImageView iv_home_alarm;
    TextView tv_home_countdown;

    /**
     * Image resources shown in order; the array length sets the number of dots and the point where
     * mCurCarouselIndex wraps.
     */
    final Integer[] mImgSrc = new Integer[]{R.mipmap.img_home_carousel_1, R.mipmap.img_home_carousel_2};

    /**
     * Distinct what codes: removing the auto-switch code in onPause or on a user drag leaves a
     * fake-drag chain already under way running, while onDestroy drops both.
     */
    final int mAutoSwitchCarouselMsg = 100;
    final int mFakeDragMsg = 101;

    // 轮播间隔，值越小越快
    final int mAutoSwitchInterval = AppConfigManager.getInstance().getSwtVal1(AppConfigs.SLIDE_INTERVAL, 4000);
    // 轮播切换速度，值越大每步移动越少、切换越慢
    final int mAutoSwitchSpeed = AppConfigManager.getInstance().getSwtVal1(AppConfigs.SLIDE_SPEED, 100);


    /**
     * 定时自动轮播图片
     */
    final Runnable mAutoSwitchCarouselRunnable = new Runnable() {
        // Schedules the next run before doing this one, so the period stays at the interval
        // whatever the slide takes. The index then wraps: with two images 0 goes to 1 and 1 goes
        // back to 0. Then the slide begins.
        public void run() {
            // Using this runnable as the message callback and tagging it with
            // mAutoSwitchCarouselMsg lets removeMessages and hasMessages find the pending run.
            Message msg = Message.obtain(mH, this);
            msg.what = mAutoSwitchCarouselMsg;
            mH.sendMessageDelayed(msg, mAutoSwitchInterval);
            mCurCarouselIndex = mCurCarouselIndex == mImgSrc.length - 1 ? 0 : mCurCarouselIndex + 1;
            startFakeDrag(1);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));

        vp2_home_carousel = findViewById(R.id.vp2_home_carousel);
        ll_carousel_index = findViewById(R.id.ll_carousel_index);

        cdv_home_countdown = findViewById(R.id.cdv_home_countdown);
        cl_home_cd_time = findViewById(R.id.cl_home_cd_time);
        tv_home_cd_time = findViewById(R.id.tv_home_cd_time);
        btn_home_custom_cd_time = findViewById(R.id.btn_home_custom_cd_time);

        tv_home_start_countdown = findViewById(R.id.tv_home_start_countdown);
        iv_home_alarm = findViewById(R.id.iv_home_alarm);
        tv_home_countdown = findViewById(R.id.tv_home_countdown);

        // The adapter gets the same array that sizes the dots, so page positions and dot indices
        // line up.
        vp2_home_carousel.setAdapter(new CarouselAdapter(Arrays.asList(mImgSrc)));
        vp2_home_carousel.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the index in step with swipes, so the next automatic step continues from
                // the page the user left on; only the dot at position ends up selected.
                mCurCarouselIndex = position;
                // 修改底下轮播点状态
                int size = ll_carousel_index.getChildCount();
                for (int i = 0; i < size; i++) ll_carousel_index.getChildAt(i).setSelected(i == position);
            }

            // A drag cancels the pending auto step. On returning to idle a new step is scheduled a
            // full interval later, but only if none is pending, so this path does not add a second
            // schedule.
            @Override
            public void onPageScrollStateChanged(int state) {
                //        state    手指滑动 -> 1 手指离开平静 -> 2 空闲 -> 0
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    // 手指第 1 次触摸，打断自动轮播，避免冲突
                    mH.removeMessages(mAutoSwitchCarouselMsg);
                } else if (state == ViewPager2.SCROLL_STATE_IDLE && !mH.hasMessages(mAutoSwitchCarouselMsg)) {
                    // 滑动结束且没有待执行的自动轮播消息，重新开始自动轮播
                    Message msg = Message.obtain(mH, mAutoSwitchCarouselRunnable);
                    msg.what = mAutoSwitchCarouselMsg;
                    mH.sendMessageDelayed(msg, mAutoSwitchInterval);
                }
            }
        });
        // One dot per image; onPageSelected relies on the dot count matching the page count.
        initCarouselIndexView(mImgSrc.length);

        findViewById(R.id.tv_home_tutorial).setOnClickListener(this);
        findViewById(R.id.iv_home_vip).setOnClickListener(this);
        btn_home_custom_cd_time.setOnClickListener(this);
        tv_home_start_countdown.setOnClickListener(this);

        // 读取上次倒计时时间
        int countTime = MMKVUtil.decode(MMKVKeys.COUNTDOWN_TIME, 900000);
        // The stored value is in milliseconds: the default 900000 shows as 15 minutes, since
        // onProgressChanged divides by 60 and by 1000. Max and progress start equal, so the dial
        // opens full.
        cdv_home_countdown.setCallback(this);
        cdv_home_countdown.setMax(countTime);
        cdv_home_countdown.setProgress(countTime);
        cdv_home_countdown.setCanTouch(true);

        // 如果倒计时正在执行，UI 显示要变化一下
        if (AppWatchService.getInstance() != null && AppWatchService.getInstance().isCounting()) {
            // If the service is already counting, for example after the fragment is recreated, it
            // reattaches as the callback and shows the running state with the dial locked.
            AppWatchService.getInstance().setCallback(this);
            cdv_home_countdown.setCanTouch(false);
            tv_home_start_countdown.setText("停止倒计时");
            tv_home_start_countdown.setBackgroundResource(R.drawable.shape_rect_solid_ffe23e36_c46);
            cl_home_cd_time.setVisibility(View.GONE);
            btn_home_custom_cd_time.setVisibility(View.GONE);
            iv_home_alarm.setVisibility(View.VISIBLE);
            tv_home_countdown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each dot is a plain View with the selector drawable as background, 7.33 dp square with 3 dp
     * on each side; the selected flag set in onPageSelected picks which look it shows.
     */
    private void initCarouselIndexView(int carouselPicSize) {
        final int rId = R.drawable.sl_carousel_index;
        final int dotSize = ScreenUtil.dip2px(7.33f), margin = ScreenUtil.dip2px(3f);
        for (int i = 0; i < carouselPicSize; i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);

            lp.leftMargin = margin;
            lp.rightMargin = margin;
            view.setBackgroundResource(rId);
            ll_carousel_index.addView(view, lp);
        }
    }

    /**
     * Slides the pager one step per call and reschedules itself every 8 ms, with times counting
     * the calls. Step width is screen width × 8 / mAutoSwitchSpeed. With a 1080 px screen and
     * speed 100 that is 86 px: calls 1 to 13 drag, and call 14 sees 13 × 86 = 1118 ≥ 1080 and ends
     * the drag. A larger speed value means smaller and more steps.
     */
    private void startFakeDrag(int times) {
        final int moveWidth = ((ScreenUtil.getWidth() * 8) / mAutoSwitchSpeed);
        if ((times - 1) * moveWidth >= ScreenUtil.getWidth()) {
            // Ending the drag alone could leave the pager between pages, so setCurrentItem settles
            // it on the index the runnable chose.
            vp2_home_carousel.endFakeDrag();
            vp2_home_carousel.setCurrentItem(mCurCarouselIndex, true);
        }
        else {
            // A target of index 0 means wrapping back from the last image, so the drag goes the
            // opposite way from a normal advance.
            int w = mCurCarouselIndex == 0 ? moveWidth : -moveWidth;
            vp2_home_carousel.beginFakeDrag();
            vp2_home_carousel.fakeDragBy(w);
            Message message = Message.obtain(mH, () -> startFakeDrag(times + 1));
            message.what = mFakeDragMsg;
            mH.sendMessageDelayed(message, 8);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_vip:
                VipActivity.startForResult(this);
                break;
            case R.id.btn_home_custom_cd_time:
                // The picker opens at the dial's current value. The picked milliseconds become
                // both max and progress, so the dial is full again at the new length. The value is
                // stored only when counting starts.
                TimePickerDialog.make(this).setCurTime(cdv_home_countdown.getProgress()).setCallback(timeMillSeconds -> {
                    cdv_home_countdown.setMax(timeMillSeconds);
                    cdv_home_countdown.setProgress(timeMillSeconds);
                }).show();
                break;
            case R.id.tv_home_start_countdown:
                // 无障碍服务尚未开启
                if (AppWatchService.getInstance() == null) {
                    // A null service instance is taken as the accessibility service being off. The
                    // dialog's right button opens the system accessibility settings, with NEW_TASK
                    // added to the intent.
                    CommonDialog.make(this).setTitle("无障碍辅助服务").setContent("请点击 已安装的服务 -> " + getString(R.string.app_name) + "\n打开辅助功能以检测正在使用的应用。").setCallback(new Callback() {
                        @Override
                        public void onRightBtnClick() {
                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).setBtnText("取消", "打开").show();
                }
                else {
                    // 无障碍服务已开启，直接开始倒计时
                    if (!AppWatchService.getInstance().isCounting()) {
                        // 记录上次倒计时时间
                        cdv_home_countdown.setMax(cdv_home_countdown.getProgress());
                        // Max was just set to the current progress, so the full range equals the
                        // time about to run. Saving it makes that the length the next setUp
                        // restores.
                        MMKVUtil.encode(MMKVKeys.COUNTDOWN_TIME, cdv_home_countdown.getMax());

                        // The callback is set before startCountdown so updates from the new
                        // countdown reach this fragment; both arguments are equal here, so
                        // counting begins from a full dial.
                        AppWatchService.getInstance().setCallback(this);
                        AppWatchService.getInstance().startCountdown(cdv_home_countdown.getProgress(), cdv_home_countdown.getMax());
                        cdv_home_countdown.setCanTouch(false);
                        tv_home_start_countdown.setText("停止倒计时");
                        tv_home_start_countdown.setBackgroundResource(R.drawable.shape_rect_solid_ffe23e36_c46);
                        cl_home_cd_time.setVisibility(View.GONE);
                        btn_home_custom_cd_time.setVisibility(View.GONE);
                        iv_home_alarm.setVisibility(View.VISIBLE);
                        tv_home_countdown.setVisibility(View.VISIBLE);
                    }
                    else {
                        // 停止倒计时
                        AppWatchService.getInstance().stopCountdown();
                        // Stopping unlocks the dial and restores the idle views but leaves
                        // progress where it stopped; unlike onFinish it does not refill to max.
                        cdv_home_countdown.setCanTouch(true);
                        tv_home_start_countdown.setText("给孩子用");
                        tv_home_start_countdown.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46);
                        cl_home_cd_time.setVisibility(View.VISIBLE);
                        btn_home_custom_cd_time.setVisibility(View.VISIBLE);
                        iv_home_alarm.setVisibility(View.GONE);
                        tv_home_countdown.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(int progress, int max) {
        // progress is in milliseconds: 900000 gives 15 in the minutes label and 15:00 in the
        // countdown label, while 125000 gives 2 and 02:05, since both divisions truncate.
        tv_home_cd_time.setText(String.valueOf(progress / 60 / 1000));
        tv_home_countdown.setText(getCountdownMsg(progress / 1000));
    }

    /**
     * A single builder reused by every getCountdownMsg call; 5 is only its starting capacity for
     * mm:ss.
     */
    private final StringBuilder mCountdownMsgSb = new StringBuilder(5);

    /**
     * Formats whole seconds as minutes:seconds, zero-padding each part below 10; for example 605
     * gives 10:05. Minutes are not capped, so 6000 gives 100:00.
     */
    private String getCountdownMsg(int time) {
        if (mCountdownMsgSb.length() > 0) mCountdownMsgSb.delete(0, mCountdownMsgSb.length());
        final int m = time / 60;
        final int s = time % 60;
        if (m < 10) mCountdownMsgSb.append("0").append(m);
        else mCountdownMsgSb.append(m);
        mCountdownMsgSb.append(":");
        if (s < 10) mCountdownMsgSb.append("0").append(s);
        else mCountdownMsgSb.append(s);
        return mCountdownMsgSb.toString();
    }

    @Override
    public void countdown(int cur, int total) {
        // Called by the service while counting; it only moves the dial to the pushed value, since
        // the running-state views were set when counting started.
        cdv_home_countdown.setProgress(cur);
    }

    @Override
    public void onFinish() {
        // Refills the dial to the last chosen length and returns the views swapped at start to the
        // idle state, matching the stop branch of onClick.
        cdv_home_countdown.setProgress(cdv_home_countdown.getMax());
        cdv_home_countdown.setCanTouch(true);
        tv_home_start_countdown.setText("给孩子用");
        tv_home_start_countdown.setBackgroundResource(R.drawable.shape_rect_solid_primary_c46);
        cl_home_cd_time.setVisibility(View.VISIBLE);
        btn_home_custom_cd_time.setVisibility(View.VISIBLE);
        iv_home_alarm.setVisibility(View.GONE);
        tv_home_countdown.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果消息分发完成了就开始分发
        if (!mH.hasMessages(mAutoSwitchCarouselMsg)) {
            // Starts a schedule only when none is pending, so resuming again does not stack two
            // carousels and double the speed.
            Message msg = Message.obtain(mH, mAutoSwitchCarouselRunnable);
            msg.what = mAutoSwitchCarouselMsg;
            mH.sendMessageDelayed(msg, mAutoSwitchInterval);
        }
    }

    @Override
    public void onPause() {
        // Only the auto-switch messages are removed; a fake drag already under way still finishes
        // its steps.
        super.onPause();
        // 切到后台直接停止
        mH.removeMessages(mAutoSwitchCarouselMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every message and callback, fake-drag steps included, so none runs
        // against destroyed views; the service callback is cleared so the service stops calling
        // into this fragment.
        mH.removeCallbacksAndMessages(null);
        if (AppWatchService.getInstance() != null) AppWatchService.getInstance().setCallback(null);
    }
}
