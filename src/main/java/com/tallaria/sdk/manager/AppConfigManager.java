package com.tallaria.sdk.manager;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.network.UserApi;
import com.tallaria.sdk.proguard_data.AppConfigData;
import com.tallaria.sdk.proguard_data.CommonResult;
import com.tallaria.sdk.proguard_data.UserConfig;
import com.tallaria.sdk.proguard_data.UserData;

import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import pers.cxd.corelibrary.EventHandler;
import pers.cxd.corelibrary.util.FormatterUtil;
import pers.cxd.corelibrary.util.MMKVUtil;
import pers.cxd.corelibrary.util.ToastUtil;

/**
 * Holds the backend's switches and UserConfig, and the signed-in user, which is kept in MMKV as
 * JSON so that it survives a restart.
 */
public class AppConfigManager {

    private static final AppConfigManager sInstance = new AppConfigManager();

    private static final String KEY_USER_DATA = "user_data";

    private final Gson mGson = new Gson();

    private volatile Map<String, AppConfigData.Swt> mSwts = Collections.emptyMap();

    private volatile UserConfig mUserConfig;

    private volatile UserData mUserData;

    private AppConfigManager() {
        String json = MMKVUtil.decode(KEY_USER_DATA, "");
        if (!json.isEmpty()) mUserData = mGson.fromJson(json, UserData.class);
    }

    public static AppConfigManager getInstance() {
        return sInstance;
    }

    public interface InitCallback {
        void initSuccess();

        void initFailed();
    }

    /**
     * Loads the config on the io thread and tells the callback on the main thread.
     */
    public void initAsync(InitCallback callback) {
        Completable.fromAction(this::load)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::initSuccess, e -> callback.initFailed());
    }

    /**
     * Loads the switches, the UserConfig and, when signed in, the user, on the calling thread.
     */
    public void load() {
        UserApi api = GTRetrofitClient.getInstance().getApi(UserApi.class);
        CommonResult<AppConfigData> config = api.appConfig().blockingFirst();
        if (!config.isIssucc()) throw new IllegalStateException(config.getMsg());
        Map<String, AppConfigData.Swt> swts = new HashMap<>();
        config.getData().getSwts().forEach(swt -> swts.put(swt.getCode(), swt));
        mSwts = swts;
        mUserConfig = config.getData().getUser_config();
        if (isLogin()) {
            CommonResult<UserData> user = api.userInfo().blockingFirst();
            // The backend no longer knows the stored user: signed out.
            setUserData(user.isIssucc() ? user.getData() : null);
        }
    }

    /**
     * Completes a sign-in call: stores the user and reloads the config on the io thread, then sends
     * event 110 on the main thread, or shows why it failed.
     */
    public void signIn(Observable<CommonResult<UserData>> call) {
        call.map(result -> {
                    if (result.isIssucc()) {
                        setUserData(result.getData());
                        load();
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isIssucc()) {
                        EventHandler.getDefault().sendEventOpted(Message.obtain(null, 110));
                    } else {
                        ToastUtil.showShort(result.getMsg());
                    }
                }, e -> ToastUtil.showShort("登录失败"));
    }

    public boolean isSwtOpen(String code) {
        AppConfigData.Swt swt = mSwts.get(code);
        return swt != null && swt.getOpen() == 1;
    }

    /**
     * The open switch's val1 as a number, else defaultValue.
     */
    public int getSwtVal1(String code, int defaultValue) {
        return isSwtOpen(code) ? Integer.parseInt(mSwts.get(code).getVal1()) : defaultValue;
    }

    public UserConfig getUserConfig() {
        return mUserConfig;
    }

    public UserData getUserData() {
        return mUserData;
    }

    public boolean isLogin() {
        return mUserData != null;
    }

    public boolean isLoginByPhone() {
        UserData user = mUserData;
        return user != null && user.getWechat() == 0;
    }

    /**
     * True while the signed-in user's VIP expiry ("yyyy-MM-dd HH:mm:ss", empty when none) lies ahead.
     */
    public boolean isVip() {
        UserConfig config = mUserConfig;
        if (!isLogin() || config == null || TextUtils.isEmpty(config.getVip().getTime())) return false;
        try {
            return FormatterUtil.getyyyyMMddHHmmssFormatter().parse(config.getVip().getTime()).getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    public void logout() {
        setUserData(null);
    }

    /**
     * Forgets the account the backend has deleted.
     */
    public void logoff() {
        logout();
        MMKVUtil.encode("wechat_open_id", "");
    }

    private void setUserData(UserData user) {
        mUserData = user;
        MMKVUtil.encode(KEY_USER_DATA, user == null ? "" : mGson.toJson(user));
    }
}
