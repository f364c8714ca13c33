/*
 * Request codes for starting activities for a result, numbered 200 to 210 so that each returned
 * result can be told apart from the others.
 */
package com.tallaria.seven_lockseries.constant;

public interface StartActReqCode{

    //请求设置解锁密码
    int SET_UNLOCK_PWD = 200;

    //请求输入解锁密码
    int INPUT_UNLOCK_PWD = 201;

    //请求打开应用管理器
    int APP_MANAGER = 202;

    int LOGIN = 203;

    int VIP_CHARGE = 204;

    //新建反馈
    int NEW_FEEDBACK = 205;

    int OPEN_CUSTOM_GALLERY = 206;

    //安卓11及以上系统申请权限请求码
    int API30_ABOVE_REQ_PERMISSION = 207;

    //查看反馈详情
    int FEEDBACK_DETAIL = 208;

    //回复反馈
    int ADD_FEEDBACK_REPLY = 209;

    //注销
    int LOGOFF = 210;
}
