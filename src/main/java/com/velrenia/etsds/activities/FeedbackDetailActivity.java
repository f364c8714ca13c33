/*
 * Shows one feedback thread fetched by id and lets the user close it or add a reply. setUp reads
 * the id and calls getFeedbackDetail, whose success path hands the FeedbackInfo to updateUI.
 * updateUI fills the header, up to three images and the state label, and adds one inflated row per
 * reply through addReplyUi. Each image view carries an index-and-list tag that mPicOnClickListener
 * reads to open PhotoListActivity. The finish button confirms and then calls FeedbackApi.finish,
 * while the reply button opens AddFeedbackReplyActivity and a successful reply reloads the whole
 * detail.
 */
package com.velrenia.etsds.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.tallaria.sdk.network.FeedbackApi;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.proguard_data.CommonResult;
import com.tallaria.sdk.proguard_data.FeedbackInfo;
import com.tallaria.seven_lockseries.constant.StartActReqCode;
import com.tallaria.seven_lockseries.widget.dialog.Callback;
import com.tallaria.seven_lockseries.widget.resource.ImageResource;
import com.tallaria.seven_lockseries.widget.resource.UrlResource;
import com.velrenia.etsds.R;
import com.velrenia.etsds.widget.dialog.CommonDialog;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.FormatterUtil;
import pers.cxd.corelibrary.util.Pair;
import pers.cxd.corelibrary.util.ScreenUtil;
import pers.cxd.corelibrary.util.ToastUtil;
import pers.cxd.corelibrary.util.ViewUtil;
import pers.cxd.rxlibrary.BaseHttpObserverImpl;
import pers.cxd.rxlibrary.RxUtil;

public class FeedbackDetailActivity extends BaseAct implements View.OnClickListener {

    /**
     * Opens the detail with StartActReqCode.FEEDBACK_DETAIL. The caller receives RESULT_OK only
     * after the feedback has been finished on the server.
     */
    public static void startForResult(UiComponent who, int feedbackId) {
        who.startActivityForResult(new Intent(who.getContext(), FeedbackDetailActivity.class)
                        .putExtra(FEEDBACK_ID_EXTRA, feedbackId),
                StartActReqCode.FEEDBACK_DETAIL);
    }


    private static final String FEEDBACK_ID_EXTRA = "feedback_id_extra";

    /**
     * Defaults to 0 when the extra is absent. It is the one key used for loading, finishing and
     * replying.
     */
    private int mFeedbackId;
    private LinearLayout ll_fb_detail_reply_container;
    private final CompositeDisposable mSub = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));
        ViewUtil.setDoFinishOnClickListener(findViewById(R.id.iv_back));
        ((TextView) findViewById(R.id.tv_title)).setText("反馈详情");
        mFeedbackId = getIntent().getIntExtra(FEEDBACK_ID_EXTRA, 0);
        ll_fb_detail_reply_container = findViewById(R.id.ll_fb_detail_reply_container);
        findViewById(R.id.tv_fb_detail_finish).setOnClickListener(this);
        findViewById(R.id.tv_fb_detail_add_reply).setOnClickListener(this);
        getFeedbackDetail(mFeedbackId);
    }

    /**
     * This can run more than once: first from setUp and again after a reply is added, each time
     * re-rendering through updateUI. A response with isIssucc false shows the server's message and
     * leaves the screen as it was.
     */
    private void getFeedbackDetail(int feedbackId) {
        RxUtil.execute(GTRetrofitClient.getInstance()
                .getApi(FeedbackApi.class)
                .info(feedbackId), new BaseHttpObserverImpl<CommonResult<FeedbackInfo>>(mSub) {
            @Override
            public void onNext(CommonResult<FeedbackInfo> feedbackInfoCommonResult) {
                if (feedbackInfoCommonResult.isIssucc()) {
                    updateUI(feedbackInfoCommonResult.getData());
                } else {
                    ToastUtil.showShort(feedbackInfoCommonResult.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base error handling runs first, then a generic load-failure toast is shown.
                super.onError(e);
                ToastUtil.showShort("获取反馈详情失败");
            }
        }, RxUtil.Transformers.IOToMain());
    }

    /**
     * The date view keeps only the first 11 characters of getAddtime, so a shorter string throws
     * StringIndexOutOfBoundsException.
     */
    private void updateUI(FeedbackInfo feedbackInfo) {
        // 设置标题和日期
        ((TextView) findViewById(R.id.tv_fb_detail_title)).setText("标题：" + feedbackInfo.getTitle());
        ((TextView) findViewById(R.id.tv_fb_detail_date)).setText(feedbackInfo.getAddtime().substring(0, 11));
        ((TextView) findViewById(R.id.tv_fb_detail_content)).setText("内容：" + feedbackInfo.getDescribe());

        // 设置图片
        List<FeedbackInfo.ImageBean> imageBeans = feedbackInfo.getImg();
        // Every image path becomes a UrlResource, so this list can hold more images than the three
        // slots. All of them are passed on when any slot is tapped.
        ArrayList<ImageResource> imageResources = new ArrayList<>(imageBeans.size());
        imageBeans.forEach(imageBean -> imageResources.add(new UrlResource(imageBean.getPath())));

        List<ImageView> ivList = new ArrayList<>(3);
        ivList.add(findViewById(R.id.iv_fb_detail_top_pic_1));
        ivList.add(findViewById(R.id.iv_fb_detail_top_pic_2));
        ivList.add(findViewById(R.id.iv_fb_detail_top_pic_3));
        // Fills three fixed slots: slot i loads image i when that image exists, otherwise the slot
        // is hidden. Example: with two images, slots 0 and 1 load and slot 2 is set to GONE. The
        // tag and the listener are set on every slot, hidden ones included.
        for (int i = 0; i < ivList.size(); i++) {
            ImageView iv = ivList.get(i);
            iv.setTag(Pair.obtain(i, imageResources));
            iv.setOnClickListener(mPicOnClickListener);
            if (imageBeans.size() > i) {
                Glide.with(iv).load(imageResources.get(i).getResource()).centerCrop().into(iv);
            } else {
                iv.setVisibility(View.GONE);
            }
        }

        // 设置状态
        TextView tv_fb_detail_state = findViewById(R.id.tv_fb_detail_state);
        // The label text and its color come as one pair, and both are read before recycle().
        Pair<String, Integer> pair = getStateTextColorPair(feedbackInfo.getStatus());
        tv_fb_detail_state.setText(pair.first());
        tv_fb_detail_state.setTextColor(pair.second());
        pair.recycle();

        // 添加回复UI
        ll_fb_detail_reply_container.removeAllViews();
        // The reply container was emptied just above, so a reload after a new reply does not stack
        // duplicate rows.
        List<FeedbackInfo.ReplyBean> replyBeans = feedbackInfo.getReply();
        // Sorts the returned list in place, oldest first, by parsing each addtime with the
        // yyyyMMddHHmmss formatter on every comparison. A time that fails to parse makes that
        // comparison return 0, so the two replies count as equal.
        replyBeans.sort((o1, o2) -> {
            try {
                return Long.compare(FormatterUtil.getyyyyMMddHHmmssFormatter().parse(o1.getAddtime()).getTime(), FormatterUtil.getyyyyMMddHHmmssFormatter().parse(o2.getAddtime()).getTime());
            } catch (ParseException e) {
                return 0;
            }
        });
        replyBeans.forEach(this::addReplyUi);

        // 底部滚动
        NestedScrollView nsv_fb_detail_container = findViewById(R.id.nsv_fb_detail_container);
        // The scroll is posted so it runs after the new reply rows have been added and laid out,
        // which brings the newest reply into view.
        nsv_fb_detail_container.post(() -> nsv_fb_detail_container.fullScroll(View.FOCUS_DOWN));

        // 如果是完成状态，则没有底部操作
        if (feedbackInfo.getStatus() == 99) {
            // Status 99 is the same value that getStateTextColorPair treats as its own resolved
            // case. For that status, the finish and reply actions are hidden.
            findViewById(R.id.ll_fb_detail_bot_container).setVisibility(View.GONE);
        }
    }

    /**
     * Builds one reply row, whose title depends only on whether the type is 2. The row is inflated
     * with attachToRoot false and then added, so it takes the container's layout params and
     * appears after the rows already added.
     */
    private void addReplyUi(FeedbackInfo.ReplyBean replyBean) {
        // 加载UI
        View view = getLayoutInflater().inflate(R.layout.item_feedback_reply, ll_fb_detail_reply_container, false);
        if (replyBean.getType() == 2) {
            ((TextView) view.findViewById(R.id.tv_feedback_reply_title)).setText("客服回复");
        } else {
            ((TextView) view.findViewById(R.id.tv_feedback_reply_title)).setText("我回复");
        }
        ((TextView) view.findViewById(R.id.tv_feedback_reply_content)).setText(replyBean.getDescribe());
        ((TextView) view.findViewById(R.id.tv_feedback_reply_date)).setText(replyBean.getAddtime());
        ll_fb_detail_reply_container.addView(view);

        // 设置图片
        List<FeedbackInfo.ImageBean> imageBeans = replyBean.getImg();
        ArrayList<ImageResource> imageResources = new ArrayList<>(imageBeans.size());
        imageBeans.forEach(imageBean -> imageResources.add(new UrlResource(imageBean.getPath())));

        List<ImageView> ivList = new ArrayList<>(3);
        ivList.add(view.findViewById(R.id.iv_feedback_reply_pic_1));
        ivList.add(view.findViewById(R.id.iv_feedback_reply_pic_2));
        ivList.add(view.findViewById(R.id.iv_feedback_reply_pic_3));
        // Applies the same three-slot rule as the header images to this row's own views and image
        // list, so a tap here opens only this reply's photos.
        for (int i = 0; i < ivList.size(); i++) {
            ImageView iv = ivList.get(i);
            iv.setTag(Pair.obtain(i, imageResources));
            iv.setOnClickListener(mPicOnClickListener);
            if (imageBeans.size() > i) {
                Glide.with(iv).load(imageResources.get(i).getResource()).centerCrop().into(iv);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

    private final View.OnClickListener mPicOnClickListener = v -> {
        // The tag is always the index-and-list pair set in updateUI or addReplyUi, since only
        // those methods attach this listener.
        Pair<Integer, ArrayList<ImageResource>> indexAndPhotos = (Pair<Integer, ArrayList<ImageResource>>) v.getTag();
        // Passes the full list first and then the slot index taken from the tag.
        PhotoListActivity.start(this, indexAndPhotos.second(), indexAndPhotos.first());
    };

    /**
     * Maps a status code to a label and a color. Statuses 2 and 99 each have their own, and any
     * other value, unknown ones included, gets the default label and color.
     */
    private Pair<String, Integer> getStateTextColorPair(int state) {
        switch (state) {
            case 2:
                return Pair.obtain("已回复", Color.parseColor("#ffee5b65"));
            case 99:
                return Pair.obtain("已解决", getColor(R.color.primary));
            default:
                return Pair.obtain("待回复", Color.parseColor("#ff5b81ee"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fb_detail_finish:
                // The finish request is sent only when the confirmation dialog's right button is
                // pressed, so cancelling sends nothing.
                CommonDialog.make(this)
                        .setTitle("提示")
                        .setContent("您确定要结束本次服务吗？")
                        .setBtnText("取消", "确定")
                        .setCallback(new Callback() {
                            @Override
                            public void onRightBtnClick() {
                                RxUtil.execute(GTRetrofitClient.getInstance()
                                        .getApi(FeedbackApi.class)
                                        .finish(mFeedbackId), new BaseHttpObserverImpl<CommonResult<Void>>(mSub) {
                                    @Override
                                    public void onNext(CommonResult<Void> voidCommonResult) {
                                        // The result is set and the screen closed only when the
                                        // server reports success. A failed finish leaves the
                                        // screen open and shows the server's message.
                                        if (voidCommonResult.isIssucc()) {
                                            FeedbackDetailActivity.this.setResult(RESULT_OK);
                                            ToastUtil.showShort("本次服务已经结束，欢迎您向我们提更多宝贵的意见。");
                                            FeedbackDetailActivity.this.finish();
                                        } else {
                                            ToastUtil.showShort(voidCommonResult.getMsg());
                                        }
                                    }
                                }, RxUtil.Transformers.IOToMain());
                            }
                        })
                        .show();
                break;
            case R.id.tv_fb_detail_add_reply:
                AddFeedbackReplyActivity.startForResult(this, mFeedbackId);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the reply screen returns StartActReqCode.ADD_FEEDBACK_REPLY with
        // RESULT_OK, so a cancelled reply causes no request.
        if (requestCode == StartActReqCode.ADD_FEEDBACK_REPLY) {
            if (resultCode == RESULT_OK) {
                getFeedbackDetail(mFeedbackId);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Reapplies the window flags from setUp each time focus returns.
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes what mSub holds, which covers pending detail and finish requests, since every
        // request observer here is built with it.
        mSub.clear();
    }
}
