/*
 * Wraps the NotificationManager fetched from a Context, alongside static fields for a callback, a
 * channel id, a set of pending channel ids and two lock objects that every instance shares.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;

public final class NotificationChannelHelper {
    public static ChannelCallback channelCallback;
    public static final Object channelLock = new Object();
    public static String channelId;
    public static HashSet pendingChannelIds = new HashSet<>();
    public static final Object pendingLock;
    public final NotificationManager notificationManager;

    static {
        pendingLock = new Object();
    }

    public NotificationChannelHelper(final Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
    }

}
