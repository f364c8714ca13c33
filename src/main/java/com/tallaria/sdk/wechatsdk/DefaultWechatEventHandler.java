/*
 * Routes WeChat SDK responses through two IWXAPIEventHandler objects held by one shared instance,
 * which callers reach with getInstance(). The login handler sends the code from a successful
 * SendAuth response to the backend and passes the request to AppConfigManager's signIn. The pay
 * handler only posts PAY_EVENT through the core library's EventHandler. Neither handler does
 * anything in onReq.
 */
package com.tallaria.sdk.wechatsdk;

import android.os.Message;

import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.network.UserApi;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import pers.cxd.corelibrary.EventHandler;
import pers.cxd.corelibrary.util.MMKVUtil;
import pers.cxd.corelibrary.util.ToastUtil;

/**
 * Takes WeChat's answers that WXEntryActivity and WXPayEntryActivity hand on.
 */
public class DefaultWechatEventHandler {

    /**
     * Sent with each WeChat pay answer; BaseVipActivity then asks the backend about its order.
     */
    public static final int PAY_EVENT = 116;

    private static final DefaultWechatEventHandler sInstance = new DefaultWechatEventHandler();

    /**
     * Signs in with the auth code and keeps the WeChat open id for logoff.
     */
    private final IWXAPIEventHandler mLoginHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            // A response that is not an auth response, or any nonzero error code including a user
            // cancel, stops here with a toast and makes no network call.
            if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
                ToastUtil.showShort("微信登录失败");
                return;
            }
            AppConfigManager.getInstance().signIn(GTRetrofitClient.getInstance().getApi(UserApi.class)
                    .wechatLogin(((SendAuth.Resp) resp).code)
                    .doOnNext(result -> {
                        // The code is saved only when the result reports success, so a failed
                        // sign-in leaves any earlier stored value in place.
                        if (result.isIssucc()) MMKVUtil.encode("wechat_open_id", result.getCode());
                    }));
        }
    };

    private final IWXAPIEventHandler mPayHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            // errCode is never checked, so success, failure and cancel all send the same event
            // with no payload.
            EventHandler.getDefault().sendEventOpted(Message.obtain(null, PAY_EVENT));
        }
    };

    public static DefaultWechatEventHandler getInstance() {
        return sInstance;
    }

    public IWXAPIEventHandler getLoginHandler() {
        return mLoginHandler;
    }

    public IWXAPIEventHandler getPayHandler() {
        return mPayHandler;
    }
}
