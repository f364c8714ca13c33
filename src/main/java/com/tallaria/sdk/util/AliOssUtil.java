/*
 * Uploads a batch of images to OSS. It fetches a fresh STS token from the backend for each batch
 * and builds an OSS client from that token. It then puts each URI under a new UUID key, in order,
 * on an io thread. The upload URLs are built from the token's url_prefix and go to the callback on
 * the main thread. Any failure anywhere sends onFailure instead.
 */
package com.tallaria.sdk.util;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.tallaria.sdk.network.AppApi;
import com.tallaria.sdk.network.GTRetrofitClient;
import com.tallaria.sdk.proguard_data.OssToken;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AliOssUtil {

    public interface BatchCallback {
        void onSuccess(CopyOnWriteArrayList<String> aliOssUrls);

        void onFailure();
    }

    /**
     * Uploads the images one by one to the OSS bucket that the backend names and calls back on the
     * main thread with their URLs in the same order. keyPrefix (may be null) starts each object key.
     */
    public static void uploadBatchUriAsync(Context context, List<Uri> uris, BatchCallback callback, String keyPrefix) {
        // The work can outlive the calling screen, so the OSS client is given the application
        // context rather than the caller's context.
        Context appContext = context.getApplicationContext();
        GTRetrofitClient.getInstance().getApi(AppApi.class).ossToken().map(result -> {
                    OssToken token = result.getData();
                    // Path style (endpoint/bucket/key) unless the endpoint is an OSS host of Aliyun.
                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setPathStyleAccessEnable(true);
                    conf.setCustomPathPrefixEnable(true);
                    // The endpoint's own host is left out of the custom-name list.
                    conf.setCustomCnameExcludeList(Collections.singletonList(Uri.parse(token.getEndpoint()).getHost()));
                    OSS oss = new OSSClient(appContext, token.getEndpoint(), new OSSStsTokenCredentialProvider(
                            token.getAccess_key_id(), token.getAccess_key_secret(), token.getSecurity_token()), conf);
                    // The list is the type BatchCallback takes.
                    CopyOnWriteArrayList<String> urls = new CopyOnWriteArrayList<>();
                    // An empty list still fetches a token and then calls onSuccess with no URLs.
                    for (Uri uri : uris) {
                        // With keyPrefix "feedback/" a key reads "feedback/" followed by a random
                        // UUID; with null it is the UUID alone.
                        String key = (keyPrefix == null ? "" : keyPrefix) + UUID.randomUUID();
                        // putObject blocks until the upload ends and throws on failure, which ends
                        // the batch with onFailure; images already uploaded stay in the bucket.
                        oss.putObject(new PutObjectRequest(token.getBucket(), key, uri));
                        // The URL is added only after its upload returns, so URLs keep the order
                        // of the URIs.
                        urls.add(token.getUrl_prefix() + key);
                    }
                    return urls;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onFailure());
    }
}
