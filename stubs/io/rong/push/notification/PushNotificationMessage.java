// Stand-in for the push SDK's notification content (not served).
package io.rong.push.notification;

public class PushNotificationMessage {
    public final String title;
    public final String content;

    public PushNotificationMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
