/*
 * Declares the Retrofit calls for the feedback screens. GET calls read a page or one entry; POST
 * calls send form fields to close, add or reply to an entry. Calls that only succeed or fail
 * answer with a CommonResult<Void> envelope.
 */
package com.tallaria.sdk.network;

import com.tallaria.sdk.proguard_data.CommonListResult;
import com.tallaria.sdk.proguard_data.CommonResult;
import com.tallaria.sdk.proguard_data.FeedbackInfo;
import com.tallaria.sdk.proguard_data.FeedbackItem;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The signed-in user's feedback; img is a comma-joined list of image URLs.
 */
public interface FeedbackApi {

    /**
     * page and limit are passed through as given; the entries come in the page's items.
     */
    @GET("api/feedback/list")
    Observable<CommonListResult<FeedbackItem>> list(@Query("page") int page, @Query("limit") int limit);

    @GET("api/feedback/info")
    Observable<CommonResult<FeedbackInfo>> info(@Query("id") int id);

    /**
     * Closes the entry with this id.
     */
    @FormUrlEncoded
    @POST("api/feedback/finish")
    Observable<CommonResult<Void>> finish(@Field("id") int id);

    @FormUrlEncoded
    @POST("api/feedback/add")
    Observable<CommonResult<Void>> add(@Field("title") String title, @Field("describe") String describe,
                                       @Field("type") String type, @Field("img") String img);

    @FormUrlEncoded
    @POST("api/feedback/reply")
    Observable<CommonResult<Void>> reply(@Field("id") int id, @Field("describe") String describe, @Field("img") String img);
}
