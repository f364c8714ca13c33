/*
 * Screen for writing a reply to one feedback item, with up to three attached photos. mAddPhotos
 * drives the three image slots: it holds the chosen photos followed by the ADD_PHOTO placeholder
 * while room remains, updatePicUi renders it, onClick opens the gallery or a photo viewer, and
 * onActivityResult inserts picked photos. Submitting uploads any photos first, then sends the text
 * and joined photo URLs to the server, and returns RESULT_OK only when the server reports success.
 */
package com.velrenia.etsds.activities;

import android.content.Intent;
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

/**
 * 添加反馈回复
 */
public class AddFeedbackReplyActivity extends BaseAct implements View.OnClickListener, HHAppView {
    /**
     * Intent key for the feedback id; commitReplyToOurServer reads it with a default of 0 when
     * absent.
     */
    public static final String FEEDBACK_ID_EXTRA = "feedback_id_extra";

    /**
     * The result comes back under StartActReqCode.ADD_FEEDBACK_REPLY. RESULT_OK is set only after
     * the server accepts the reply.
     */
    public static void startForResult(UiComponent component, int feedbackId) {
        component.startActivityForResult(new Intent(component.getContext(), AddFeedbackReplyActivity.class)
                .putExtra(FEEDBACK_ID_EXTRA, feedbackId), StartActReqCode.ADD_FEEDBACK_REPLY);

    }

    /**
     * Given to the reply observer and cleared in onDestroy.
     */
    final CompositeDisposable mSub = new CompositeDisposable();
    /**
     * Holds up to three entries: picked UriResources in order, then ADD_PHOTO when fewer than
     * three are picked, so each index matches the slot that shows it.
     */
    final List<ImageResource> mAddPhotos = new ArrayList<>(3);
    /**
     * IntResource does not override equals, so the placeholder checks in onClick and
     * onActivityResult match only this very instance.
     */
    final ImageResource ADD_PHOTO = new IntResource(R.mipmap.img_add_pic);
    /**
     * The three slot views; each one's tag is its index, set in setUp.
     */
    final List<ImageView> mIvPhotos = new ArrayList<>(3);

    EditText edt_add_fb_reply_content;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_feedback_reply;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));
        ViewUtil.setDoFinishOnClickListener(findViewById(R.id.iv_back));
        ((TextView) findViewById(R.id.tv_title)).setText("添加回复");
        ((TextView) findViewById(R.id.tv_bot_action)).setText("提交");

        edt_add_fb_reply_content = findViewById(R.id.edt_add_fb_reply_content);
        // The list starts as just the placeholder, so only the first slot is visible at first.
        mAddPhotos.add(ADD_PHOTO);
        mIvPhotos.add(findViewById(R.id.iv_add_fb_reply_pic_1));
        mIvPhotos.add(findViewById(R.id.iv_add_fb_reply_pic_2));
        mIvPhotos.add(findViewById(R.id.iv_add_fb_reply_pic_3));

        for (int i = 0; i < mIvPhotos.size(); i++) {
            ImageView iv = mIvPhotos.get(i);
            iv.setOnClickListener(this);
            // The tag is read back in onClick as the index into mAddPhotos.
            iv.setTag(i);
        }
        updatePicUi();

        findViewById(R.id.tv_bot_action).setOnClickListener(this);
    }

    private void updatePicUi() {
        int len = mIvPhotos.size();
        for (int i = 0; i < len; i++) {
            ImageView iv = mIvPhotos.get(i);
            // Slot i is shown when mAddPhotos has an entry at i. With [photo, ADD_PHOTO], slots 0
            // and 1 show the photo and the add image, and slot 2 is INVISIBLE, which keeps its
            // space in the layout.
            if (mAddPhotos.size() - 1 >= i) {
                iv.setVisibility(View.VISIBLE);
                // getResource yields an Integer drawable id or a Uri, both of which Glide can
                // load.
                Glide.with(iv).load(mAddPhotos.get(i).getResource()).centerCrop().into(iv);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_fb_reply_pic_1:
            case R.id.iv_add_fb_reply_pic_2:
            case R.id.iv_add_fb_reply_pic_3: {
                int pos = (int) v.getTag();
                ImageResource clickedPhoto = mAddPhotos.get(pos);
                // Since the placeholder is always last, every other position points at a picked
                // photo.
                if (Objects.equals(clickedPhoto, ADD_PHOTO)) {
                    GalleryActivity.startForResult(this, true);
                } else {
                    // Only UriResources are passed to the viewer; as they sit before the
                    // placeholder, pos is also the clicked photo's index in this list.
                    ArrayList<ImageResource> loaders = new ArrayList<>();
                    mAddPhotos.forEach(photo -> {
                        if (photo instanceof UriResource) loaders.add(photo);
                    });
                    PhotoListActivity.start(this, loaders, pos);
                }
            }
            break;
            case R.id.tv_bot_action: {
                String content = edt_add_fb_reply_content.getText().toString();
                // Text made of spaces alone is not empty and is sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showShort("请输入内容");
                    return;
                }
                addReply(content);
            }
            break;
        }
    }

    private void addReply(String content) {
        showLoadingView("回复中...");
        // Each uploaded URL is followed by a comma, so two uploads give "a,b," with a trailing
        // comma; with no photos the string stays empty.
        StringBuilder imgUrl = new StringBuilder();
        List<Uri> photos = new ArrayList<>();
        mAddPhotos.forEach(imageResource -> {
            if (imageResource instanceof UriResource) {
                photos.add((Uri) imageResource.getResource());
            }
        });
        // The reply is sent from the upload's onSuccess callback; onFailure hides the loading view
        // and sends nothing.
        if (DataStructureUtil.haveElement(photos)) {
            AliOssUtil.uploadBatchUriAsync(this,
                    photos,
                    new AliOssUtil.BatchCallback() {
                        @Override
                        public void onSuccess(CopyOnWriteArrayList<String> aliOssUrls) {
                            aliOssUrls.forEach(s -> imgUrl.append(s).append(","));
                            commitReplyToOurServer(content, imgUrl.toString());
                        }

                        @Override
                        public void onFailure() {
                            hideLoadingView();
                            ToastUtil.showShort("提交失败");
                        }
                    },
                    null);
        } else {
            // No photos: the reply goes out directly with an empty image string.
            commitReplyToOurServer(content, imgUrl.toString());
        }
    }

    private void commitReplyToOurServer(
            String content,
            String imgUrls) {
        RxUtil.execute(GTRetrofitClient.getInstance().getApi(FeedbackApi.class)
                        .reply(getIntent().getIntExtra(FEEDBACK_ID_EXTRA, 0), content, imgUrls),
                new BaseHttpObserverImpl<CommonResult<Void>>(mSub) {
                    @Override
                    public void onNext(CommonResult<Void> voidCommonResult) {
                        hideLoadingView();
                        // On success the result is set before finish so the caller of
                        // startForResult sees RESULT_OK; otherwise the server's message is shown
                        // and the screen stays open for another try.
                        if (voidCommonResult.isIssucc()) {
                            setResult(RESULT_OK);
                            finish();
                            ToastUtil.showShort("回复成功");
                        } else {
                            ToastUtil.showShort(voidCommonResult.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first; this override then hides the loading view and
                        // shows a generic failure toast.
                        super.onError(e);
                        hideLoadingView();
                        ToastUtil.showShort("回复失败");
                    }
                }, RxUtil.Transformers.IOToMain());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only StartActReqCode.OPEN_CUSTOM_GALLERY is handled. A cancelled pick or null data leaves
        // the photos unchanged.
        if (requestCode == StartActReqCode.OPEN_CUSTOM_GALLERY) {
            if (resultCode == RESULT_OK && data != null) {
                List<MediaFile> result = GalleryActivity.getMultiResult(data);
                if (result != null) {
                    int size = mAddPhotos.size();
                    // Picks are only added while the placeholder is present, which means fewer
                    // than three photos are held.
                    if (mAddPhotos.get(size - 1) == ADD_PHOTO) {
                        // Each pick is inserted just before the placeholder. Starting from [u1,
                        // ADD_PHOTO] and picking two: [u1, p1, ADD_PHOTO], then [u1, p1, p2,
                        // ADD_PHOTO] reaches four entries, so index 3 (the placeholder) is removed
                        // and the loop stops, dropping any further picks.
                        int index = size - 1;
                        for (MediaFile mediaFile : result) {
                            mAddPhotos.add(index, new UriResource(mediaFile.getUri()));
                            if (mAddPhotos.size() >= 4) {
                                mAddPhotos.remove(3);
                                break;
                            }
                            index++;
                        }
                        // Slots are redrawn only when the placeholder was present and picks could
                        // be added.
                        updatePicUi();
                    }
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes any reply request still held when the screen goes away.
        mSub.clear();
    }
}
