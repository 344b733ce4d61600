// Stand-in for the push SDK's receiver (not served): ACTION_ARRIVED and ACTION_CLICKED broadcasts
// ("title", "content") go to the app's callbacks; an arrival not intercepted becomes a plain notification.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

/**
 * The result of the click callback is ignored, unlike the push SDK, which handles the click itself
 * when that callback returns false.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.CLICKED";

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra("title"), intent.getStringExtra("content"));
        if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, PushType.RONG, message);
        } else if (!onNotificationMessageArrived(context, PushType.RONG, message)) {
            context.getSystemService(NotificationManager.class).notify(message.hashCode(), new Notification.Builder(context)
                    .setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(message.title).setContentText(message.content).build());
        }
    }
}
