/*
 * Shows the user's profile screen: it fills the avatar, name and membership views from the global
 * AppConfigManager, and sends each tapped row to login, membership, share, support, update check,
 * web pages, the log-off screen or logout. setUp binds the views and click listeners, reads the
 * contact number and share link, draws the user state once with initUserView and registers for
 * four event codes. handleEvent redraws the user state whenever any of those codes arrives,
 * including code 120, which the logout flow itself sends. The update request is tracked through
 * mSub; onDestroy clears it and unregisters the event callback.
 */
package com.velrenia.etsds.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.sdk.network.AppApi;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.proguard_data.AppUpdateBean;
import com.tallaria.sdk.proguard_data.UserConfig;
import com.tallaria.sdk.proguard_data.UserData;
import com.tallaria.seven_lockseries.BuildConfig;
import com.tallaria.seven_lockseries.constant.AppConfigs;

import com.tallaria.seven_lockseries.widget.dialog.Callback;
import com.velrenia.etsds.R;
import com.velrenia.etsds.activities.AboutUsActivity;
import com.velrenia.etsds.activities.FeedbackListActivity;
import com.velrenia.etsds.activities.LoginActivity;
import com.velrenia.etsds.activities.LogoffActivity;
import com.velrenia.etsds.activities.VipActivity;
import com.velrenia.etsds.activities.WebViewActivity;
import com.velrenia.etsds.base.HHAppView;
import com.velrenia.etsds.widget.dialog.AppUpdateDialog;
import com.velrenia.etsds.widget.dialog.CommonDialog;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.HashMap;

import pers.cxd.corelibrary.EventHandler;
import pers.cxd.corelibrary.util.ExecutorsHolder;
import pers.cxd.corelibrary.util.ToastUtil;
import pers.cxd.corelibrary.util.ViewUtil;
import pers.cxd.rxlibrary.BaseHttpObserverImpl;
import pers.cxd.rxlibrary.RxUtil;

public class ProfileFragment extends LazyLoadFmt implements View.OnClickListener, EventHandler.EventCallback, HHAppView {

    /**
     * Passed to the update-check observer; onDestroy clears it, disposing whatever it holds at
     * that point.
     */
    final CompositeDisposable mSub = new CompositeDisposable();
    ImageView iv_profile_user_avatar;
    TextView tv_profile_user_name;
    TextView tv_profile_user_vip_state;
    TextView tv_profile_user_vip_function_state;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    ImageView iv_profile_user_vip_state;

    TextView tv_profile_qq_num;

    /**
     * Link used by the share row; set only when the user config carries a non-empty share URL,
     * otherwise it stays null.
     */
    String mShareUrl;

    @Override
    public void setUp(Bundle savedInstanceState) {
        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));
        iv_profile_user_avatar = findViewById(R.id.iv_profile_user_avatar);
        tv_profile_user_name = findViewById(R.id.tv_profile_user_name);
        tv_profile_user_vip_state = findViewById(R.id.tv_profile_user_vip_state);
        iv_profile_user_vip_state = findViewById(R.id.iv_profile_user_vip_state);
        tv_profile_user_vip_function_state = findViewById(R.id.tv_profile_user_vip_function_state);
        tv_profile_qq_num = findViewById(R.id.tv_profile_qq_num);

        findViewById(R.id.cl_profile_user_info_container).setOnClickListener(this);
        findViewById(R.id.iv_profile_top_banner).setOnClickListener(this);
        findViewById(R.id.ll_profile_share_app).setOnClickListener(this);
        findViewById(R.id.ll_profile_custom_service).setOnClickListener(this);
        findViewById(R.id.ll_profile_feedback).setOnClickListener(this);
        findViewById(R.id.ll_profile_check_update).setOnClickListener(this);
        findViewById(R.id.ll_profile_about_us).setOnClickListener(this);
        findViewById(R.id.ll_profile_user_protocol).setOnClickListener(this);
        findViewById(R.id.ll_profile_privacy_policy).setOnClickListener(this);
        findViewById(R.id.ll_profile_logoff).setOnClickListener(this);
        findViewById(R.id.ll_profile_logout).setOnClickListener(this);
        // The config may be absent; then the contact label keeps its layout text and the share row
        // keeps its layout visibility.
        UserConfig userConfig = AppConfigManager.getInstance().getUserConfig();
        if (userConfig != null) {
            tv_profile_qq_num.setText("QQ：" + userConfig.getContract().getNum() + "(复制)");
            if (!TextUtils.isEmpty(userConfig.getShare_url())) {
                mShareUrl = userConfig.getShare_url();
                findViewById(R.id.ll_profile_share_app).setVisibility(View.VISIBLE);
            }
        }
        // Draws the current user state once here; later changes arrive through handleEvent.
        initUserView();
        // All four codes lead to the same redraw in handleEvent; these registrations last until
        // onDestroy unregisters this callback.
        EventHandler.getDefault().registerEvent(110, this);
        EventHandler.getDefault().registerEvent(111, this);
        EventHandler.getDefault().registerEvent(117, this);
        EventHandler.getDefault().registerEvent(120, this);
    }

    /**
     * Sets the avatar, the name and all three membership views on every call, in both the
     * logged-in and logged-out branch, so a repeated call fully overwrites the earlier state.
     */
    private void initUserView() {
        UserData userData = AppConfigManager.getInstance().getUserData();
        if (userData != null) {
            // Glide shows the placeholder while the image loads and ties the request to this
            // fragment's lifecycle.
            Glide.with(this).load(userData.getHeadimg())
                    .circleCrop()
                    .placeholder(R.mipmap.img_avatar_placeholder)
                    .into(iv_profile_user_avatar);
            if (!TextUtils.isEmpty(userData.getNickname())) {
                tv_profile_user_name.setText(userData.getNickname());
            } else {
                // Without a nickname, the phone number is shown with characters 3 to 6 masked, so
                // an 11-character value such as 12345678901 becomes 123****8901; a shorter string
                // masks only the indices it has, e.g. 5 characters mask indices 3 and 4.
                String tel = userData.getTel();
                char[] chars = tel.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if (i >= 3 && i <= 6) {
                        chars[i] = '*';
                    }
                }
                tv_profile_user_name.setText(new String(chars));
            }
        } else {
            // Logged-out look: the placeholder avatar and a login prompt in the name slot.
            iv_profile_user_avatar.setImageResource(R.mipmap.img_avatar_placeholder);
            tv_profile_user_name.setText("登录/注册");
        }
        UserConfig userConfig = AppConfigManager.getInstance().getUserConfig();
        // The expiry text needs both a non-null config and isVip(); otherwise the not-yet-member
        // text is shown.
        tv_profile_user_vip_state.setText(userConfig != null && AppConfigManager.getInstance().isVip() ? ("会员到期：" + formatterVipTime(userConfig.getVip().getTime())) : "暂未开通会员");
        boolean vip = AppConfigManager.getInstance().isVip();
        tv_profile_user_vip_function_state.setText(vip ? "立即续费" : "立即开通");
        iv_profile_user_vip_state.setImageResource(vip ? R.mipmap.img_vip_active : R.mipmap.img_vip_not_active);
    }

    /**
     * Strings of up to 10 characters come back unchanged; longer ones are cut to their first 11
     * characters, so a 19-character value keeps 11 and an 11-character one is returned whole.
     */
    private String formatterVipTime(String time) {
        if (time.length() <= 10) {
            return time;
        }
        return time.substring(0, 11);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_profile_user_info_container:
                // Tapping the user card opens login when logged out and the membership screen when
                // logged in.
                if (!AppConfigManager.getInstance().isLogin()) {
                    LoginActivity.startForResult(this);
                } else {
                    VipActivity.startForResult(this);
                }
                break;
            case R.id.iv_profile_top_banner:
                //开通/续费会员
                VipActivity.startForResult(this);
                break;
            case R.id.ll_profile_share_app:
                // 调用系统分享
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, mShareUrl);
                intent.setType("text/plain");

                Intent chooserIntent = Intent.createChooser(intent, "选择分享途径");
                if (chooserIntent != null) {
                    startActivity(chooserIntent);
                }
                break;
            case R.id.ll_profile_custom_service:
                //客服
                UserConfig uc = AppConfigManager.getInstance().getUserConfig();
                if (uc != null) {
                    // num is captured by the dialog callback, so the copy button copies the number
                    // that was read when the dialog opened.
                    String num = uc.getContract().getNum();
                    CommonDialog.make(this)
                            .setTitle("联系客服")
                            .setContent("客服QQ：" + num)
                            .setRightBtnText("复制")
                            .setCallback(new Callback() {
                                @Override
                                public void onRightBtnClick() {
                                    ClipboardManager cm = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clipData = ClipData.newPlainText("Label", num);
                                    cm.setPrimaryClip(clipData);

                                    ToastUtil.showShort("QQ号已复制到粘贴板");
                                }
                            }).show();
                }
                break;
            case R.id.ll_profile_feedback:
                //意见反馈
                FeedbackListActivity.start(this);
                break;
            case R.id.ll_profile_check_update:
                // The loading view is hidden in both onNext and onError, so each finished request
                // closes it.
                showLoadingView("检测更新中...");
                RxUtil.execute(GTRetrofitClient.getInstance()
                                .getApi(AppApi.class)
                                .checkUpdate(new HashMap<>()),
                        new BaseHttpObserverImpl<AppUpdateBean>(mSub) {
                            @Override
                            public void onNext(AppUpdateBean appUpdateBean) {
                                hideLoadingView();
                                // When isDetached() reports true, the dialog and the toast are
                                // skipped, although the loading view has already been hidden.
                                if (!isDetached()) {
                                    // Only a server version code strictly greater than
                                    // BuildConfig.VERSION_CODE opens the update dialog. An equal
                                    // or lower code reports that the app is up to date.

                                    if (appUpdateBean.getVercode() > BuildConfig.VERSION_CODE) {
                                        AppUpdateDialog.make(ProfileFragment.this)
                                                .setUpdateVersionName(appUpdateBean.getVername())
                                                .setUpdateContent(appUpdateBean.getLog())
                                                .setUpdateUrl(appUpdateBean.getDownurl())
                                                .setAuthority("com.velrenia.etsds.file_provider")
                                                .show();
                                    } else {
                                        ToastUtil.showShort("当前已是最新版本");
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // super.onError runs the base observer's handling first, and the
                                // loading view is hidden after it.
                                super.onError(e);
                                hideLoadingView();
                            }
                        }, RxUtil.Transformers.IOToMain());
                break;
            case R.id.ll_profile_about_us:
                //关于应用
                AboutUsActivity.start(this);
                break;
            case R.id.ll_profile_user_protocol:
                //用户协议
                WebViewActivity.start(this, "用户协议", AppConfigs.USER_AGREEMENT_URL);
                break;
            case R.id.ll_profile_privacy_policy:
                //隐私协议
                WebViewActivity.start(this, "隐私政策", AppConfigs.PRIVACY_POLICY_URL);
                break;
            case R.id.ll_profile_logoff:
                //注销
                if (AppConfigManager.getInstance().isLogin()) {
                    LogoffActivity.startForResult(this);
                } else {
                    ToastUtil.showShort("您还未登录");
                }
                break;
            case R.id.ll_profile_logout:
                //退出登录
                if (AppConfigManager.getInstance().isLogin()) {
                    CommonDialog.make(this)
                            .setTitle("提示")
                            .setContent("您确定要退出登录吗？")
                            .setBtnText("取消", "确定")
                            .setCallback(new Callback() {
                                @Override
                                public void onRightBtnClick() {
                                    showLoadingView("退出登录中...");
                                    // logout runs on the io executor before code 120 is sent;
                                    // since handleEvent maps 120 to initUserView, this order makes
                                    // the redraw read the data left after logout.
                                    ExecutorsHolder.io().execute(() -> {
                                        AppConfigManager.getInstance().logout();
                                        hideLoadingView();
                                        EventHandler.getDefault().sendMessage(Message.obtain(null, 120));
                                        ToastUtil.showShort("退出登录成功");
                                    });
                                }
                            }).show();
                } else {
                    ToastUtil.showShort("您当前是未登录状态，不需要退出登录");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleEvent(Message msg) {
        // Codes 110, 111, 117 and 120 all lead to a full redraw through initUserView; any other
        // code is ignored.
        switch (msg.what) {
            case 110:
            case 111:
            case 117:
            case 120:
                initUserView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing mSub disposes pending work, and unregisterAllEvent drops all four registrations
        // made in setUp.
        super.onDestroy();
        mSub.clear();
        EventHandler.getDefault().unregisterAllEvent(this);
    }
}
