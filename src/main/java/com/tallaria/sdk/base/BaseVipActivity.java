/*
 * Runs the VIP purchase flow. setUp registers for WeChat's pay event and hands the config's goods
 * to the subclass. pay() checks the login switch and whether WeChat is installed, then creates an
 * order and keeps its number in mOrderNo. For WeChat it sends the pay request; otherwise, or if
 * WeChat does not take the request, it checks the order at once. checkOrder asks the backend about
 * mOrderNo. On a paid answer it reloads the config off the main thread, refreshes the user views,
 * and sends event 117.
 */
package com.tallaria.sdk.base;

import android.os.Bundle;
import android.os.Message;

import com.tallaria.sdk.TallariaApplication;
import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.network.UserApi;
import com.tallaria.sdk.proguard_data.CommonResult;
import com.tallaria.sdk.proguard_data.OrderData;
import com.tallaria.sdk.proguard_data.UserConfig;
import com.tallaria.sdk.wechatsdk.DefaultWechatEventHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import pers.cxd.corelibrary.EventHandler;
import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.util.ToastUtil;
import pers.cxd.rxlibrary.BaseHttpObserverImpl;
import pers.cxd.rxlibrary.RxUtil;

/**
 * Buys VIP goods. Only the backend's paid answer for the order counts.
 */
public abstract class BaseVipActivity extends BaseAct {

    /**
     * The chosen pay way: 1 WeChat, 2 Alipay.
     */
    protected int mPayWay;

    private final CompositeDisposable mSub = new CompositeDisposable();

    /**
     * Every WeChat pay answer, whatever its result, only leads to asking the backend about the
     * order.
     */
    private final EventHandler.EventCallback mPayCallback = msg -> checkOrder();

    /**
     * Set by each order the backend creates and read by checkOrder, so a check always concerns the
     * most recent order.
     */
    private String mOrderNo;

    @Override
    public void setUp(Bundle savedInstanceState) {
        EventHandler.getDefault().registerEvent(DefaultWechatEventHandler.PAY_EVENT, mPayCallback);
        UserConfig userConfig = AppConfigManager.getInstance().getUserConfig();
        // The subclass gets null when the config has not been loaded.
        vipSetup(savedInstanceState, userConfig == null ? null : userConfig.getGoods());
    }

    protected abstract void vipSetup(Bundle savedInstanceState, List<UserConfig.Good> goodList);

    protected abstract void initUserView();

    protected abstract String getMustLoginBeforePaySwtCode();

    protected abstract void startToLoginActivity();

    protected void payWithAlipay(int gid) {
        pay(gid, 2);
    }

    protected void payWithWechat(int gid) {
        pay(gid, 1);
    }

    private void pay(int gid, int payWay) {
        AppConfigManager manager = AppConfigManager.getInstance();
        // Login is required only when the switch named by the subclass is open and no user is
        // signed in; if the switch is closed or unknown, paying goes ahead signed out.
        if (manager.isSwtOpen(getMustLoginBeforePaySwtCode()) && !manager.isLogin()) {
            startToLoginActivity();
            return;
        }
        // The check comes before the order is created, so no order is made when WeChat is missing.
        if (payWay == 1 && !TallariaApplication.getWechatApi().isWXAppInstalled()) {
            ToastUtil.showShort("您还未安装微信");
            return;
        }
        RxUtil.execute(GTRetrofitClient.getInstance().getApi(UserApi.class).createOrder(gid, payWay),
                new BaseHttpObserverImpl<CommonResult<OrderData>>(mSub) {
                    @Override
                    public void onNext(CommonResult<OrderData> result) {
                        if (!result.isIssucc()) {
                            ToastUtil.showShort(result.getMsg());
                            return;
                        }
                        mOrderNo = result.getData().getOrder_no();
                        // WeChat answers through WXPayEntryActivity; there is no Alipay SDK here, so
                        // that order is checked at once.
                        if (payWay != 1 || !TallariaApplication.getWechatApi().sendReq(payReq(result.getData().getPay_params()))) {
                            checkOrder();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showShort("创建订单失败");
                    }
                }, RxUtil.Transformers.IOToMain());
    }

    /**
     * Copies the backend's pay_params keys, by their lower-case names, into WeChat's request
     * fields; a missing key leaves that field null.
     */
    private static PayReq payReq(Map<String, String> params) {
        PayReq req = new PayReq();
        req.appId = params.get("appid");
        req.partnerId = params.get("partnerid");
        req.prepayId = params.get("prepayid");
        req.packageValue = params.get("package");
        req.nonceStr = params.get("noncestr");
        req.timeStamp = params.get("timestamp");
        req.sign = params.get("sign");
        return req;
    }

    /**
     * Asks the backend about the order; when paid, reloads the user's VIP state and sends event 117.
     */
    private void checkOrder() {
        // The map step runs on the io thread, so the blocking load() has refreshed the user's VIP
        // state before onNext calls initUserView on the main thread.
        RxUtil.execute(GTRetrofitClient.getInstance().getApi(UserApi.class).orderStatus(mOrderNo).map(result -> {
                    if (result.isIssucc() && result.getData().isPaid()) AppConfigManager.getInstance().load();
                    return result;
                }),
                new BaseHttpObserverImpl<CommonResult<OrderData>>(mSub) {
                    @Override
                    public void onNext(CommonResult<OrderData> result) {
                        if (result.isIssucc() && result.getData().isPaid()) {
                            initUserView();
                            // Other screens can listen for event 117 to learn that a payment went
                            // through.
                            EventHandler.getDefault().sendEventOpted(Message.obtain(null, 117));
                            ToastUtil.showShort("支付成功");
                        } else {
                            ToastUtil.showShort("支付未完成");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showShort("支付未完成");
                    }
                }, RxUtil.Transformers.IOToMain());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes any pending order or status request, so their toasts and views do not run after
        // the screen is gone.
        mSub.clear();
        EventHandler.getDefault().unregisterAllEvent(mPayCallback);
    }
}
