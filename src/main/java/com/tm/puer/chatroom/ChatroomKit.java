package com.tm.puer.chatroom;

import android.content.Context;

import io.rong.imkit.RongIM;

/**
 * 聊天室：用 appKey 启动 IM 客户端
 */
public class ChatroomKit {
    public static void init(Context context, String appKey) {
        RongIM.init(context, appKey);
    }
}
