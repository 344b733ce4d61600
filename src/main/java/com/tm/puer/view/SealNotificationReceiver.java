/*
 * Handles push callbacks from the io.rong.push SDK: on arrival it uses the stored "OpenNotif"
 * preference to pick the return value, and on click it sets MainActivity.changNum to 2 and then
 * opens MainActivity.
 */
package com.tm.puer.view;

import android.content.Context;
import android.content.Intent;

import com.tm.puer.common.MyAppContext;
import com.tm.puer.logic.main.aActivity.MainActivity;
import com.tm.puer.utils.Tools;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云推送接收类
 */
public class SealNotificationReceiver extends PushMessageReceiver {
    /**
     * Returns false only when "OpenNotif" is exactly "false". An unset, empty or "true" value
     * returns true.
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        //pushType 代表厂商类型
        //pushNotificationMessage 代表推送到通知栏内容
        //返回值的含义：true为拦截融云sdk 默认通知栏提示，用户自己去处理推送内容。false为显示融云sdk默认通知栏提示。
        return Tools.isEmpty(Tools.getSharedPreferencesValues(context, "OpenNotif")) ||
                !Tools.getSharedPreferencesValues(context, "OpenNotif").equals("false");
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        //pushType 代表厂商类型
        //pushNotificationMessage 代表推送到通知栏内容
        MainActivity.changNum = 2;//点击通知回到首页
        // Starting an activity from the application context, not an Activity, requires
        // FLAG_ACTIVITY_NEW_TASK on Android.
        MyAppContext.applicationContext.startActivity(new Intent(MyAppContext.applicationContext, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
