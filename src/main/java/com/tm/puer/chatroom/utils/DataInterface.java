/*
 * Holds the IM app key; AppTest expects RongIM to be started with exactly this value.
 */
package com.tm.puer.chatroom.utils;

public class DataInterface {
    /**
     * IM 服务分配给本应用的 appKey（占位值，发布时换成真实的）
     */
    public static final String appKey = "puer-app-key";
}
