package com.tallaria.sdk.proguard_data;

import java.util.List;

/**
 * One feedback (the list item's fields) with its images and replies; times are "yyyy-MM-dd HH:mm:ss".
 */
public class FeedbackInfo extends FeedbackItem {
    private List<ImageBean> img;
    private List<ReplyBean> reply;

    public List<ImageBean> getImg() {
        return img;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }

    public static class ImageBean {
        private String path;

        public String getPath() {
            return path;
        }
    }

    /**
     * type: 1 the user, 2 customer service.
     */
    public static class ReplyBean {
        private int type;
        private String describe;
        private String addtime;
        private List<ImageBean> img;

        public int getType() {
            return type;
        }

        public String getDescribe() {
            return describe;
        }

        public String getAddtime() {
            return addtime;
        }

        public List<ImageBean> getImg() {
            return img;
        }
    }
}
