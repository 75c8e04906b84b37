/*
 * Callbacks that receive a push notification's content when it arrives and when it is opened.
 */
package app.notification;

import push.content.NotificationContent;

public interface PushObserver {
    void onPushOpened(NotificationContent notificationContent);

    void onPushReceived(NotificationContent notificationContent);
}
