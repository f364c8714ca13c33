/*
 * Holds app-wide string constants: two page links built from resource strings, two fixed keys, and
 * switch names read from resources. Two helpers pick the vivo variant of a switch name when
 * ChannelUtil reports the vivo channel, and the default one otherwise.
 */
package com.tallaria.seven_lockseries.constant;

import com.tallaria.sdk.util.ChannelUtil;
import com.tallaria.seven_lockseries.R;

import pers.cxd.corelibrary.AppHolder;

public interface AppConfigs{

    //隐私政策链接
    String PRIVACY_POLICY_URL = AppHolder.get().getString(R.string.base_url) + AppHolder.get().getString(R.string.privacy_policy_url) + AppHolder.get().getString(R.string.app_name) + ".html";

    //用户协议链接
    String USER_AGREEMENT_URL = AppHolder.get().getString(R.string.base_url) + AppHolder.get().getString(R.string.user_agreement_url) + AppHolder.get().getString(R.string.app_name) + ".html";

    String SLIDE_INTERVAL = "Slide-Interval";
    String SLIDE_SPEED = "Slide-Speed";

    String WECHAT_LOGIN_SWT = AppHolder.get().getString(R.string.wechat_login_swt);
    String PHONE_LOGIN_SWT = AppHolder.get().getString(R.string.phone_login_swt);
    String MUST_LOGIN_BEFORE_PAY_SWT = AppHolder.get().getString(R.string.must_login_before_pay_swt);
    String VIVO_MUST_LOGIN_BEFORE_PAY_SWT = AppHolder.get().getString(R.string.vivo_must_login_before_pay_swt);
    String AD_SWT = AppHolder.get().getString(R.string.ad_swt);
    String VIVO_AD_SWT = AppHolder.get().getString(R.string.vivo_ad_swt);
    String AD_VALUE_SWT = AppHolder.get().getString(R.string.ad_value_swt);

    /**
     * Example: on the vivo channel this returns VIVO_MUST_LOGIN_BEFORE_PAY_SWT, and on any other
     * channel MUST_LOGIN_BEFORE_PAY_SWT.
     */
    static String getMustLoginBeforePaySwt(){
        return ChannelUtil.isVivoChannel() ? VIVO_MUST_LOGIN_BEFORE_PAY_SWT : MUST_LOGIN_BEFORE_PAY_SWT;
    }

    static String getAdSwt(){
        return ChannelUtil.isVivoChannel() ? VIVO_AD_SWT : AD_SWT;
    }
}
