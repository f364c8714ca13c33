package com.tallaria.sdk.proguard_data;

/**
 * An STS token of the OSS bucket that takes uploads; an object's URL is url_prefix + its key.
 */
public class OssToken {
    private String endpoint;
    private String bucket;
    private String access_key_id;
    private String access_key_secret;
    private String security_token;
    private String url_prefix;

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public String getAccess_key_id() {
        return access_key_id;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public String getSecurity_token() {
        return security_token;
    }

    public String getUrl_prefix() {
        return url_prefix;
    }
}
