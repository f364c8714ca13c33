/*
 * Declares the Retrofit calls for the update check and for the OSS upload token that AliOssUtil
 * fetches before each batch.
 */
package com.tallaria.sdk.network;

import com.tallaria.sdk.proguard_data.AppUpdateBean;
import com.tallaria.sdk.proguard_data.CommonResult;
import com.tallaria.sdk.proguard_data.OssToken;

import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface AppApi {

    /**
     * The answer is a bare AppUpdateBean, with no CommonResult envelope; params are sent as query
     * pairs exactly as given.
     */
    @GET("api/app/update")
    Observable<AppUpdateBean> checkUpdate(@QueryMap Map<String, String> params);

    @GET("api/oss/token")
    Observable<CommonResult<OssToken>> ossToken();
}
