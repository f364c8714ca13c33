/*
 * Read-only holder for a user's profile values, exposed only through getters; nothing in the class
 * assigns the fields, so each keeps its default of 0 or null unless populated from outside, for
 * instance by reflection.
 */
package com.tallaria.sdk.proguard_data;

public class UserData {
    private int user_id;
    private String ukey;
    private String headimg;
    private String nickname;
    private int wechat;
    private String name;
    private String tel;


    public int getUser_id() {
        return user_id;
    }

    public String getUkey() {
        return ukey;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public int getWechat() {
        return wechat;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }


}
