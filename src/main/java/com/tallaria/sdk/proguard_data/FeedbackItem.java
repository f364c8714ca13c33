/*
 * One entry of the feedback list, filled by Gson from the backend's fields. FeedbackInfo extends
 * it with images and replies. addtime and type are kept as the strings the backend sends.
 */
package com.tallaria.sdk.proguard_data;

/**
 * status: 0 waiting, 2 replied by customer service, 99 finished.
 */
public class FeedbackItem {
    private int id;
    private String title;
    private String describe;
    private String addtime;
    private String type;
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
