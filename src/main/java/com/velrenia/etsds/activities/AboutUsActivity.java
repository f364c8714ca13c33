/*
 * Screen that shows app information and lets the user check for an update. setUp styles the
 * toolbar and wires the check button; checkUpdate shows a loading view, requests the server's
 * latest version, then opens an update dialog or a toast depending on the version code. The
 * request's observer is tied to mSubscription, which onDestroy clears.
 */
package com.velrenia.etsds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tallaria.sdk.network.AppApi;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.proguard_data.AppUpdateBean;
import com.tallaria.seven_lockseries.BuildConfig;

import com.velrenia.etsds.R;
import com.velrenia.etsds.base.HHAppView;
import com.velrenia.etsds.widget.dialog.AppUpdateDialog;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.HashMap;

import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.ScreenUtil;
import pers.cxd.corelibrary.util.ToastUtil;
import pers.cxd.corelibrary.util.ViewUtil;
import pers.cxd.rxlibrary.BaseHttpObserverImpl;
import pers.cxd.rxlibrary.RxUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseAct implements HHAppView {
    public static void start(UiComponent component) {
        component.startActivity(new Intent(component.getContext(), AboutUsActivity.class));
    }

    /**
     * Given to the update observer and cleared in onDestroy; clear disposes its contents but
     * leaves it usable.
     */
    private final CompositeDisposable mSubscription = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        ViewUtil.setStatusBarPadding(findViewById(R.id.cl_toolbar));
        ViewUtil.setDoFinishOnClickListener(findViewById(R.id.iv_back));
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_app_version)).setText("当前版本：V5.5.15");

        // Each tap starts a fresh request.
        findViewById(R.id.tv_check_update).setOnClickListener(v -> checkUpdate());
    }

    private void checkUpdate() {
        // The loading view stays up until onNext or onError hides it.
        showLoadingView("检测更新中...");
        RxUtil.execute(GTRetrofitClient.getInstance().getApi(AppApi.class).checkUpdate(new HashMap<>()),
                new BaseHttpObserverImpl<AppUpdateBean>(mSubscription) {
                    @Override
                    public void onNext(AppUpdateBean bean) {
                        // The loading view is hidden before the destroyed check, so it is taken
                        // down even when the rest is skipped.
                        hideLoadingView();
                        // If the activity was destroyed while the request was in flight, no dialog
                        // or toast is shown.
                        if (isDestroyed()) return;
                        // Only a server version code strictly greater than the app's own opens the
                        // update dialog. An equal or lower code just shows a toast saying the app
                        // is current.
                        if (bean.getVercode() > BuildConfig.VERSION_CODE) {
                            // The dialog receives the server's version name, change log and
                            // download URL, plus the file-provider authority it is built with.
                            AppUpdateDialog.make(AboutUsActivity.this)
                                    .setUpdateVersionName(bean.getVername())
                                    .setUpdateContent(bean.getLog())
                                    .setUpdateUrl(bean.getDownurl())
                                    .setAuthority("com.velrenia.etsds.file_provider")
                                    .show();
                        } else {
                            ToastUtil.showShort("当前已是最新版本");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This override adds only hiding the loading view after the superclass
                        // handling; no update message follows a failure.
                        super.onError(e);
                        hideLoadingView();
                    }
                }, RxUtil.Transformers.IOToMain());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The system UI flags are applied again whenever the window regains focus, the same call
        // setUp makes.
        if (hasFocus) {
            ScreenUtil.setSystemUiFlag(getWindow(), true, false, false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing after super.onDestroy disposes any request still held by mSubscription.
        mSubscription.clear();
    }
}
