/*
 * Collects a feedback report (one of five type labels, a title, body text and up to three photos)
 * and submits it. The photo slots are driven by mAddPhotos, a list of picked photos that ends with
 * the ADD_PHOTO placeholder while there is room, and updatePicUi copies that list onto the three
 * ImageViews. Tapping the placeholder opens the gallery, and onActivityResult merges the picked
 * photos back in. Tapping a picked photo opens PhotoListActivity. Submitting first uploads any Uri
 * photos through AliOssUtil, then sends the title, content, type and a comma-joined URL string to
 * FeedbackApi, and returns RESULT_OK to the caller on success.
 */
package com.velrenia.etsds.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallaria.sdk.network.FeedbackApi;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.proguard_data.CommonResult;
import com.tallaria.sdk.util.AliOssUtil;
import com.tallaria.seven_lockseries.constant.StartActReqCode;
import com.tallaria.seven_lockseries.data.MediaFile;
import com.tallaria.seven_lockseries.widget.resource.ImageResource;
import com.tallaria.seven_lockseries.widget.resource.IntResource;
import com.tallaria.seven_lockseries.widget.resource.UriResource;
import com.velrenia.etsds.R;
import com.velrenia.etsds.base.HHAppView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.DataStructureUtil;
import pers.cxd.corelibrary.util.ScreenUtil;
import pers.cxd.corelibrary.util.ToastUtil;
import pers.cxd.corelibrary.util.ViewUtil;
import pers.cxd.rxlibrary.BaseHttpObserverImpl;
import pers.cxd.rxlibrary.RxUtil;

public class NewFeedbackActivity extends BaseAct implements View.OnClickListener, HHAppView {

    /**
     * Holds the request subscription made through BaseHttpObserverImpl. onDestroy clears it, which
     * disposes a pending request.
     */
    final CompositeDisposable mSub = new CompositeDisposable();

    /**
     * The five type labels in layout order. Exactly one is selected at a time, and the selected
     * one's text is sent as the feedback type.
     */
    final List<TextView> mTvTypes = new ArrayList<>(5);
    EditText edt_new_fb_title;
    EditText edt_new_fb_content;

    /**
     * Picked photos in pick order, followed by ADD_PHOTO while fewer than three are picked. It
     * never holds more than three entries, and index i matches slot i in mIvPhotos.
     */
    final List<ImageResource> mAddPhotos = new ArrayList<>(3);
    /**
     * A single placeholder instance per activity. onActivityResult compares it by reference and
     * onClick compares it with Objects.equals.
     */
    final ImageResource ADD_PHOTO = new IntResource(R.mipmap.img_add_pic);
    final List<ImageView> mIvPhotos = new ArrayList<>(3);


    /**
     * The request code lets the caller's onActivityResult recognise the RESULT_OK that is set
     * after a successful submission.
     */
    public static void startForResult(UiComponent component) {
        component.startActivityForResult(new Intent(component.getContext(), NewFeedbackActivity.class), StartActReqCode.NEW_FEEDBACK);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_feedback;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));
        ViewUtil.setDoFinishOnClickListener(findViewById(R.id.iv_back));
        ((TextView) findViewById(R.id.tv_title)).setText("新建反馈");
        ((TextView) findViewById(R.id.tv_bot_action)).setText("提 交");

        //反馈类型初始化
        mTvTypes.add(findViewById(R.id.tv_new_feedback_type_bug));
        mTvTypes.add(findViewById(R.id.tv_new_feedback_type_content));
        mTvTypes.add(findViewById(R.id.tv_new_feedback_type_network));
        mTvTypes.add(findViewById(R.id.tv_new_feedback_type_function));
        mTvTypes.add(findViewById(R.id.tv_new_feedback_type_other));
        mTvTypes.forEach(v -> v.setOnClickListener(this));
        // The bug type is preselected, so submit finds a selected type even if the user never taps
        // one.
        mTvTypes.get(0).setSelected(true);
        mTvTypes.get(0).setTextColor(Color.WHITE);

        //反馈标题，反馈内容
        edt_new_fb_title = findViewById(R.id.edt_new_fb_title);
        edt_new_fb_content = findViewById(R.id.edt_new_fb_content);

        //反馈图片
        mAddPhotos.add(ADD_PHOTO);
        mIvPhotos.add(findViewById(R.id.iv_new_fb_pic_1));
        mIvPhotos.add(findViewById(R.id.iv_new_fb_pic_2));
        mIvPhotos.add(findViewById(R.id.iv_new_fb_pic_3));
        // Each slot's tag is its index, 0 to 2. onClick reads the tag back to find the matching
        // mAddPhotos entry.
        for (int i = 0; i < mIvPhotos.size(); i++) {
            ImageView iv = mIvPhotos.get(i);
            iv.setOnClickListener(this);
            iv.setTag(i);
        }
        // With only the placeholder in the list, this shows slot 0 with the add image and hides
        // slots 1 and 2.
        updatePicUi();

        //提交反馈按钮
        findViewById(R.id.tv_bot_action).setOnClickListener(this);
    }

    /**
     * Slot i is shown and loaded with Glide when mAddPhotos has an entry at i; otherwise it is set
     * to INVISIBLE. Example: one photo plus the placeholder (size 2) shows slots 0 and 1 and hides
     * slot 2.
     */
    private void updatePicUi() {
        int len = mIvPhotos.size();
        for (int i = 0; i < len; i++) {
            ImageView iv = mIvPhotos.get(i);
            if (mAddPhotos.size() - 1 >= i) {
                iv.setVisibility(View.VISIBLE);
                Glide.with(iv)
                        .load(mAddPhotos.get(i).getResource())
                        .centerCrop()
                        .into(iv);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_new_fb_pic_1:
            case R.id.iv_new_fb_pic_2:
            case R.id.iv_new_fb_pic_3:
                int pos = (int) v.getTag();
                ImageResource clickedPhoto = mAddPhotos.get(pos);
                // The placeholder is always the last entry, so tapping it means the user wants to
                // add more photos.
                if (Objects.equals(clickedPhoto, ADD_PHOTO)) {
                    GalleryActivity.startForResult(this, true);
                } else {
                    //查看大图
                    ArrayList<ImageResource> loaders = new ArrayList<>();
                    // The viewer list drops the placeholder and keeps only picked photos. Because
                    // the placeholder is always last, pos still points at the same photo in this
                    // shorter list.
                    mAddPhotos.forEach(photo -> {
                        if (photo instanceof UriResource)
                            loaders.add(photo);
                    });
                    PhotoListActivity.start(this, loaders, pos);
                }
                break;
            case R.id.tv_new_feedback_type_bug:
            case R.id.tv_new_feedback_type_content:
            case R.id.tv_new_feedback_type_function:
            case R.id.tv_new_feedback_type_network:
            case R.id.tv_new_feedback_type_other:
                // Selects the tapped label and deselects the other four, switching each label's
                // text between white and the primary colour to match.
                mTvTypes.forEach(textView -> {
                    textView.setSelected(textView == v);
                    textView.setTextColor(textView.isSelected() ? Color.WHITE : getColor(R.color.primary));
                });
                break;
            case R.id.tv_bot_action:
                //提交按钮
                //判断是否填写标题
                String title = edt_new_fb_title.getText().toString();
                // Both checks stop the submission on an empty field, showing a toast and sending
                // nothing.
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.showShort("请输入标题");
                    return;
                }
                //判断是否填写反馈内容
                String content = edt_new_fb_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showShort("请输入反馈内容");
                    return;
                }
                //拿到反馈类型
                String type = null;
                for (TextView tvType : mTvTypes) {
                    if (tvType.isSelected()) {
                        type = tvType.getText().toString();
                        break;
                    }
                }
                commitFeedback(title, content, type);
                break;
        }
    }

    /**
     * Shows a loading view that each failure path and the server callback hide. Only UriResource
     * entries are uploaded. With none, the server request goes out at once with an empty image
     * string.
     */
    private void commitFeedback(String title, String content, String type) {
        showLoadingView("意见反馈提交中...");
        //【1】上传图片
        StringBuilder imgUrl = new StringBuilder();
        List<Uri> photos = new ArrayList<>();
        mAddPhotos.forEach(imageResource -> {
            if (imageResource instanceof UriResource) {
                photos.add((Uri) imageResource.getResource());
            }
        });
        if (DataStructureUtil.haveElement(photos)) {
            AliOssUtil.uploadBatchUriAsync(
                    this,
                    photos,
                    new AliOssUtil.BatchCallback() {
                        @Override
                        public void onSuccess(CopyOnWriteArrayList<String> aliOssUrls) {
                            // Each URL gets a trailing comma, so two uploads produce "a,b,"
                            // including the final comma. The order follows the callback's list.
                            aliOssUrls.forEach(s -> imgUrl.append(s).append(","));
                            commitFeedBackToOurServer(title, content, type, imgUrl.toString());
                        }

                        @Override
                        public void onFailure() {
                            hideLoadingView();
                            ToastUtil.showShort("提交失败");
                        }
                    },
                    null
            );
        } else {
            commitFeedBackToOurServer(title, content, type, imgUrl.toString());
        }
    }

    /**
     * Sends the report through the FeedbackApi service from GTRetrofitClient. The observer is
     * registered with mSub so that onDestroy can dispose it.
     */
    private void commitFeedBackToOurServer(String title, String content, String type, String imgUrls) {
        //【2】上传反馈内容到我们服务器
        RxUtil.execute(
                GTRetrofitClient.getInstance().getApi(FeedbackApi.class).add(title, content, type, imgUrls),
                new BaseHttpObserverImpl<CommonResult<Void>>(mSub) {
                    @Override
                    public void onNext(CommonResult<Void> voidCommonResult) {
                        hideLoadingView();
                        // When isIssucc is false, the server's message is shown and the screen
                        // stays open with the form filled, so the user can submit again.
                        if (voidCommonResult.isIssucc()) {
                            // Reports success to the caller that used StartActReqCode.NEW_FEEDBACK
                            // in startForResult.
                            setResult(Activity.RESULT_OK);
                            finish();
                            ToastUtil.showShort("意见反馈提交成功");
                        } else {
                            ToastUtil.showShort(voidCommonResult.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On a network or parse error, the form is kept and only a generic failure
                        // toast is shown.
                        hideLoadingView();
                        ToastUtil.showShort("意见反馈提交失败");
                    }
                },
                RxUtil.Transformers.IOToMain()
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for StartActReqCode.OPEN_CUSTOM_GALLERY with data are handled here.
        if (requestCode == StartActReqCode.OPEN_CUSTOM_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            List<MediaFile> result = GalleryActivity.getMultiResult(data);
            if (result != null) {
                // Picked photos are inserted before the placeholder. If the last entry is not
                // ADD_PHOTO, all three slots are already full and the result is ignored.
                int size = mAddPhotos.size();
                if (mAddPhotos.get(size - 1) != ADD_PHOTO)
                    return;
                int index = size - 1;
                // Example: one photo plus the placeholder (size 2), with three picked. The first
                // pick goes in at index 1 (size 3) and the second at index 2 (size 4). The
                // placeholder at index 3 is then removed and the third pick is dropped.
                for (MediaFile mediaFile : result) {
                    mAddPhotos.add(index, new UriResource(mediaFile.getUri()));
                    if (mAddPhotos.size() >= 4) {
                        mAddPhotos.remove(3);
                        break;
                    }
                    index++;
                }
                updatePicUi();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies the same system UI flags as setUp whenever the window regains focus.
        if (hasFocus) {
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSub.clear();
    }
}
