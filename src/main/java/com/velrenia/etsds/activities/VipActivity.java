/*
 * Shows the membership purchase screen. The header shows the user's avatar, name and membership
 * state, and there is one card per good handed in by the base class plus rows for the two pay
 * ways. vipSetup binds the views and takes the first good as current. That good's payway string
 * decides which pay rows appear; then the cards and the bottom pay button are built. The click
 * handler shares mCurGood, mViewGoodMap and the inherited mPayWay, switches good or pay way, and
 * calls payWithAlipay or payWithWechat with the current good's gid. A successful login result
 * refreshes the header.
 */
package com.velrenia.etsds.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.tallaria.sdk.base.BaseVipActivity;
import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.sdk.proguard_data.UserConfig;
import com.tallaria.sdk.proguard_data.UserData;
import com.tallaria.seven_lockseries.constant.AppConfigs;
import com.tallaria.seven_lockseries.constant.StartActReqCode;
import com.velrenia.etsds.R;
import com.velrenia.etsds.base.HHAppView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.DataStructureUtil;
import pers.cxd.corelibrary.util.FormatterUtil;
import pers.cxd.corelibrary.util.ScreenUtil;
import pers.cxd.corelibrary.util.ToastUtil;
import pers.cxd.corelibrary.util.ViewUtil;

public class VipActivity extends BaseVipActivity implements HHAppView, View.OnClickListener {

    ImageView iv_vip_user_avatar;
    TextView tv_vip_user_name;
    TextView tv_vip_user_vip_state;
    ImageView iv_vip_user_vip_state;
    TextView tv_vip_top_active;
    LinearLayout ll_vip_goods_container;
    ImageView iv_vip_alipay_select;
    ImageView iv_vip_wechat_select;
    ConstraintLayout cl_vip_alipay;

    ConstraintLayout cl_vip_wechat;
    /**
     * Links each inflated good card to its good, so onClick can find the good behind the card that
     * was tapped.
     */
    Map<View, UserConfig.Good> mViewGoodMap = new HashMap<>(3);

    /**
     * The good every pay path charges for: the first good after vipSetup, replaced whenever a card
     * is tapped.
     */
    UserConfig.Good mCurGood;
    FrameLayout fl_vip_bot_active;
    ImageView iv_vip_bot_active;
    TextView tv_vip_bot_active;

    public static void startForResult(UiComponent component) {
        Intent intent = new Intent(component.getContext(), VipActivity.class);
        // Started with StartActReqCode.VIP_CHARGE. onActivityResult here acts only on
        // StartActReqCode.LOGIN.
        component.startActivityForResult(intent, StartActReqCode.VIP_CHARGE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void vipSetup(Bundle savedInstanceState, List<UserConfig.Good> goodList) {
        // The same flags are applied again in onWindowFocusChanged whenever the window regains
        // focus.
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);

        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));
        ImageView iv_back = findViewById(R.id.iv_back);
        ViewUtil.setDoFinishOnClickListener(iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("会员中心");

        iv_vip_user_avatar = findViewById(R.id.iv_vip_user_avatar);
        tv_vip_user_name = findViewById(R.id.tv_vip_user_name);
        tv_vip_user_vip_state = findViewById(R.id.tv_vip_user_vip_state);
        iv_vip_user_vip_state = findViewById(R.id.iv_vip_user_vip_state);
        tv_vip_top_active = findViewById(R.id.tv_vip_top_active);
        ll_vip_goods_container = findViewById(R.id.ll_vip_goods_container);
        iv_vip_alipay_select = findViewById(R.id.iv_vip_alipay_select);
        iv_vip_wechat_select = findViewById(R.id.iv_vip_wechat_select);
        cl_vip_alipay = findViewById(R.id.cl_vip_alipay);
        cl_vip_wechat = findViewById(R.id.cl_vip_wechat);
        fl_vip_bot_active = findViewById(R.id.fl_vip_bot_active);
        iv_vip_bot_active = findViewById(R.id.iv_vip_bot_active);
        tv_vip_bot_active = findViewById(R.id.tv_vip_bot_active);

        // These five views all route to onClick in this class; the good cards are registered
        // later, in initGoodsView.
        findViewById(R.id.cl_vip_user_info_container).setOnClickListener(this);
        tv_vip_top_active.setOnClickListener(this);
        cl_vip_alipay.setOnClickListener(this);
        cl_vip_wechat.setOnClickListener(this);
        fl_vip_bot_active.setOnClickListener(this);

        initUserView();

        // 1 = wechat, 2 = alipay
        if (DataStructureUtil.haveElement(goodList)) {
            // Only the first good's payway string decides which pay rows are shown: for example
            // "12" shows both rows and "1" only the wechat row.
            mCurGood = goodList.get(0);
            mCurGood.setHot(true);
            if (mCurGood.getPayway().contains("1")) {
                cl_vip_wechat.setVisibility(View.VISIBLE);
            }
            if (mCurGood.getPayway().contains("2")) {
                cl_vip_alipay.setVisibility(View.VISIBLE);
            }
        }
        // Alipay wins when both rows are visible. If neither is visible, the screen closes with a
        // toast before any card is built.
        if (cl_vip_alipay.getVisibility() == View.VISIBLE) {
            mPayWay = 2;
        } else if (cl_vip_wechat.getVisibility() == View.VISIBLE) {
            mPayWay = 1;
        } else {
            finish();
            ToastUtil.showShort("初始化商品失败");
            return;
        }

        // mPayWay is chosen before the cards are built, so the bottom button is styled for the pay
        // way that was just picked.
        initGoodsView(goodList);
        updateActivateBotUi(mPayWay);
    }
    
    @Override
    protected void initUserView() {
        // A null user means nobody is signed in, so the else branch shows the placeholder avatar
        // and a login prompt.
        UserData userData = AppConfigManager.getInstance().getUserData();
        if (userData != null) {
            Glide.with(this)
                    .load(userData.getHeadimg())
                    .circleCrop()
                    .placeholder(R.mipmap.img_avatar_placeholder)
                    .into(iv_vip_user_avatar);
            if (!TextUtils.isEmpty(userData.getNickname())) {
                tv_vip_user_name.setText(userData.getNickname());
            } else {
                // mask the middle digits of the phone number
                String tel = userData.getTel();
                char[] charArray = tel.toCharArray();
                // Indices 3 to 6 become stars. An 11-digit number keeps its first three and last
                // four digits around four stars; a string of three characters or fewer is
                // unchanged.
                for (int i = 0; i < charArray.length; i++) {
                    if (i >= 3 && i <= 6) {
                        charArray[i] = '*';
                    }
                }
                tv_vip_user_name.setText(new String(charArray));
            }
        } else {
            iv_vip_user_avatar.setImageResource(R.mipmap.img_avatar_placeholder);
            tv_vip_user_name.setText("登录/注册");
        }
        UserConfig userConfig = AppConfigManager.getInstance().getUserConfig();
        // The expiry text needs both a non-null config and isVip; otherwise the "not yet opened"
        // text is shown.
        tv_vip_user_vip_state.setText(userConfig != null && AppConfigManager.getInstance().isVip()
                ? "会员到期：" + formatterVipTime(userConfig.getVip().getTime()) : "暂未开通会员");
        boolean isVip = AppConfigManager.getInstance().isVip();
        tv_vip_top_active.setText(isVip ? "立即续费" : "立即开通");
        iv_vip_user_vip_state.setImageResource(isVip ? R.mipmap.img_vip_active : R.mipmap.img_vip_not_active);
    }

    private String formatterVipTime(String time) {
        // Values of up to ten characters come back unchanged; longer values are cut to their first
        // eleven characters.
        if (time.length() <= "yyyy-MM-dd".length()) {
            return time;
        }
        return time.substring(0, "yyyy-MM-dd".length() + 1);
    }

    private void initGoodsView(List<UserConfig.Good> goodList) {
        goodList.forEach(good -> {
            // The selection flag is set on the good before updateGoodUi runs, because that method
            // reads the flag to style the card.
            good.setSelected(mCurGood == good);
            // The item layout is inflated with no parent. The container found inside it is the
            // view that gets added, with 7dp margins above and below and 20dp at the sides.
            ConstraintLayout cl_vip_good_container = getLayoutInflater().inflate(R.layout.item_vip_good, null).findViewById(R.id.cl_vip_good_container);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = layoutParams.bottomMargin = ScreenUtil.dip2px(7);
            layoutParams.leftMargin = layoutParams.rightMargin = ScreenUtil.dip2px(20);
            ll_vip_goods_container.addView(cl_vip_good_container, layoutParams);
            cl_vip_good_container.setOnClickListener(this);
            // Without this entry, a tap on the card could not be mapped back to its good in
            // onClick.
            mViewGoodMap.put(cl_vip_good_container, good);
            updateGoodUi(cl_vip_good_container, good);
        });
    }

    private void updateGoodUi(View cl_vip_good_container, UserConfig.Good good) {
        TextView tv_vip_good_duration = cl_vip_good_container.findViewById(R.id.tv_vip_good_duration);
        TextView tv_vip_good_desc = cl_vip_good_container.findViewById(R.id.tv_vip_good_desc);
        TextView tv_vip_good_price = cl_vip_good_container.findViewById(R.id.tv_vip_good_price);
        TextView tv_vip_good_price_2 = cl_vip_good_container.findViewById(R.id.tv_vip_good_price_2);
        ImageView iv_vip_good_selected = cl_vip_good_container.findViewById(R.id.iv_vip_good_selected);

        tv_vip_good_duration.setText(good.getName());
        // The first character, the currency sign, gets the smaller size: 13 against 15 dip in the
        // first view, and 11 against 13 dip in the second.
        String price = "￥" + FormatterUtil.get_0dot0Formatter().format(good.getPrice());
        Spannable priceSpannable = new SpannableString(price);
        priceSpannable.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        priceSpannable.setSpan(new AbsoluteSizeSpan(15, true), 1, price.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        Spannable price2Spannable = new SpannableString(price);
        price2Spannable.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        price2Spannable.setSpan(new AbsoluteSizeSpan(13, true), 1, price.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_vip_good_price.setText(priceSpannable);
        tv_vip_good_price_2.setText(price2Spannable);

        // A selected card gets white text, the selected view state and a visible check icon; all
        // other cards use the primary color and hide the icon.
        int color = good.isSelected() ? Color.WHITE : getColor(R.color.primary);
        tv_vip_good_duration.setTextColor(color);
        tv_vip_good_desc.setTextColor(color);
        tv_vip_good_price.setTextColor(color);
        tv_vip_good_price_2.setTextColor(color);
        cl_vip_good_container.setSelected(good.isSelected());
        iv_vip_good_selected.setVisibility(good.isSelected() ? View.VISIBLE : View.GONE);
    }

    private void updateActivateBotUi(int payWay) {
        // The value is stored in the inherited mPayWay that onClick reads. 2 gets the alipay
        // styling; any other value gets the wechat styling.
        mPayWay = payWay;
        iv_vip_alipay_select.setSelected(2 == payWay);
        iv_vip_wechat_select.setSelected(1 == payWay);
        fl_vip_bot_active.setBackgroundColor(mPayWay == 2 ? Color.parseColor("#FF02A9F1")
                : Color.parseColor("#FF0FBA1F"));
        iv_vip_bot_active.setImageResource(mPayWay == 2
                ? R.mipmap.ic_vip_alipay_bot : R.mipmap.ic_vip_wechat_bot);
        tv_vip_bot_active.setText(mPayWay == 2 ? "支付宝支付" : "微信支付");
    }

    @Override
    protected String getMustLoginBeforePaySwtCode() {
        return AppConfigs.getMustLoginBeforePaySwt();
    }

    @Override
    protected void startToLoginActivity() {
        LoginActivity.startForResult(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_vip_user_info_container:
                // The login screen opens only when nobody is signed in; its result comes back
                // through onActivityResult.
                if (!AppConfigManager.getInstance().isLogin()) {
                    startToLoginActivity();
                }
                break;
            case R.id.tv_vip_top_active:
            case R.id.fl_vip_bot_active:
                // Both the top and bottom buttons pay for the current good with the stored pay
                // way. A pay way other than 1 or 2 starts no payment.
                int gid = mCurGood.getGid();
                if (mPayWay == 2) {
                    payWithAlipay(gid);
                } else if (mPayWay == 1) {
                    payWithWechat(gid);
                }
                break;
            case R.id.cl_vip_alipay:
                // Tapping a pay row switches the pay way and starts payment at once.
                updateActivateBotUi(2);
                payWithAlipay(mCurGood.getGid());
                break;
            case R.id.cl_vip_wechat:
                updateActivateBotUi(1);
                payWithWechat(mCurGood.getGid());
                break;
            case R.id.cl_vip_good_container:
                // Every card is restyled so that only the tapped good stays selected. Then the pay
                // way is forced to alipay and payment starts immediately, whatever pay way was
                // chosen before.
                mCurGood = mViewGoodMap.get(v);
                mViewGoodMap.forEach((goodView, good) -> {
                    good.setSelected(mCurGood == good);
                    updateGoodUi(goodView, good);
                });
                updateActivateBotUi(2);
                payWithAlipay(mCurGood.getGid());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for StartActReqCode.LOGIN refreshes the user header.
        if (requestCode == StartActReqCode.LOGIN && resultCode == RESULT_OK) {
            initUserView();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The flags from vipSetup are reapplied only when focus is gained, not when it is lost.
        if (hasFocus) {
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        }
    }
}
