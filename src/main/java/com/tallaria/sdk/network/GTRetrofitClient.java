/*
 * Holds the single Retrofit instance for the backend. init builds it with Gson and RxJava 3
 * support, and getInstance returns it. An interceptor reads AppConfigManager's user for each
 * request, so signing in or out takes effect on the next call without rebuilding the client.
 */
package com.tallaria.sdk.network;

import com.tallaria.sdk.manager.AppConfigManager;
import com.tallaria.sdk.proguard_data.UserData;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of the app's backend; every request of a signed-in user carries its "ukey" header.
 */
public class GTRetrofitClient {

    /**
     * Null until init runs, so getInstance called earlier returns null.
     */
    private static GTRetrofitClient sInstance;

    private final Retrofit mRetrofit;

    private GTRetrofitClient(String baseUrl) {
        // Adds the ukey header only while a user is stored; signed-out requests pass through
        // unchanged.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            UserData user = AppConfigManager.getInstance().getUserData();
            Request request = chain.request();
            return chain.proceed(user == null ? request : request.newBuilder().header("ukey", user.getUkey()).build());
        }).build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    /**
     * Called once by TallariaApplication with the config's base_url.
     */
    public static void init(String baseUrl) {
        sInstance = new GTRetrofitClient(baseUrl);
    }

    public static GTRetrofitClient getInstance() {
        return sInstance;
    }

    /**
     * Builds a new proxy for the interface on each call; proxies share the one OkHttp client.
     */
    public <T> T getApi(Class<T> api) {
        return mRetrofit.create(api);
    }
}
