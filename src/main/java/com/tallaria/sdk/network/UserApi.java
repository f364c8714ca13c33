/*
 * Declares the Retrofit calls for the config, the user, SMS codes, login, logoff and orders. Each
 * answers in a CommonResult envelope. Some of them return extra data through its code field rather
 * than its data.
 */
package com.tallaria.sdk.network;

import com.tallaria.sdk.proguard_data.AppConfigData;
import com.tallaria.sdk.proguard_data.CommonResult;
import com.tallaria.sdk.proguard_data.OrderData;
import com.tallaria.sdk.proguard_data.UserData;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {

    /**
     * AppConfigManager.load reads this and userInfo with blockingFirst, so they run on the calling
     * thread.
     */
    @GET("api/app/config")
    Observable<CommonResult<AppConfigData>> appConfig();

    /**
     * Identifies the user by the ukey header that GTRetrofitClient adds.
     */
    @GET("api/user/info")
    Observable<CommonResult<UserData>> userInfo();

    /**
     * The answer's code is the SMS key that login and logoff send back with the code.
     */
    @FormUrlEncoded
    @POST("api/sms/send")
    Observable<CommonResult<Void>> sendSmsCode(@Field("tel") String tel, @Field("template") String template, @Field("extra") String extra);

    /**
     * BaseLoginActivity sends the key it kept from sendSmsCode's answer, which used the template
     * "login".
     */
    @FormUrlEncoded
    @POST("api/login/phone")
    Observable<CommonResult<UserData>> phoneLogin(@Field("tel") String tel, @Field("sms_code") String smsCode, @Field("sms_key") String smsKey);

    /**
     * The answer's code is the WeChat open id.
     */
    @FormUrlEncoded
    @POST("api/login/wechat")
    Observable<CommonResult<UserData>> wechatLogin(@Field("auth_code") String authCode);

    /**
     * Takes the same tel, code and SMS key as phoneLogin.
     */
    @FormUrlEncoded
    @POST("api/logoff/phone")
    Observable<CommonResult<Void>> phoneLogoff(@Field("tel") String tel, @Field("sms_code") String smsCode, @Field("sms_key") String smsKey);

    /**
     * Takes the open id that the WeChat login answer gave in its code.
     */
    @FormUrlEncoded
    @POST("api/logoff/wechat")
    Observable<CommonResult<Void>> wechatLogoff(@Field("open_id") String openId);

    /**
     * payway: 1 WeChat, 2 Alipay.
     */
    @FormUrlEncoded
    @POST("api/order/create")
    Observable<CommonResult<OrderData>> createOrder(@Field("gid") int gid, @Field("payway") int payway);

    /**
     * BaseVipActivity polls this with the order number from createOrder and counts the order only
     * when data.paid is true.
     */
    @GET("api/order/status")
    Observable<CommonResult<OrderData>> orderStatus(@Query("order_no") String orderNo);
}
