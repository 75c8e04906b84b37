/*
 * Receives Firebase Cloud Messaging callbacks for the SDK. For each incoming message, c parses the
 * data map into notification content, passes it to the listener held in PushState and posts a
 * system notification under the next id from NotificationIds. For each new token, d registers it
 * with the backend in a background coroutine, but only when the SDK client has a stored credential
 * and PushState says no token is registered yet; that flag is read under FcmSupport.lock. The
 * constructor copies PushRegistry's message listener into PushState and ensures push components
 * are initialized before any callback runs.
 */
package com.melsatra.sdk.push.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.AndroidNotificationBuilder;
import unnamed.ApiRequestCoroutine;
import unnamed.CaptureSessionUtils;
import unnamed.ClassReflection;
import unnamed.CommunityClient;
import unnamed.CoroutineLauncher;
import unnamed.EmptyCoroutineScope;
import unnamed.EntryFormatter;
import unnamed.FcmMessage;
import unnamed.FcmSupport;
import unnamed.ListenerBroadcaster;
import unnamed.Log2;
import unnamed.LogHelper;
import unnamed.MapFormatter;
import unnamed.NotificationContent;
import unnamed.NotificationIds;
import unnamed.NotificationParser;
import unnamed.PushComponents;
import unnamed.PushRegistry;
import unnamed.PushState;
import unnamed.ResultCallback4;
import unnamed.SdkInitializer;

public final class NetvueFCMService extends FirebaseMessagingService {
    public static final int NOTIFICATION_ID_START = 0;

    public NetvueFCMService() {
        LinkedHashSet listeners = PushRegistry.listeners;
        ReentrantLock lock = FcmSupport.lock;
        ListenerBroadcaster messageListener = PushRegistry.messageListener;
        // Copies the registry's listener into PushState, where c reads it, so parsed messages
        // reach the listener registered in PushRegistry.
        PushState.messageListener = messageListener;
        PushComponents.ensureInitialized();
    }

    @Override
    public final void c(FcmMessage message) {
        LogHelper logger = LogHelper.VERBOSE_INSTANCE;
        // Logs the sender taken from the message bundle together with the formatted data map.
        Log2.info(NetvueFCMService.class, logger, CaptureSessionUtils.concat("Received message. from: ", message.bundle.getString("from"), " data: ", MapFormatter.format(message.getData(), new EntryFormatter(26))), 2);
        NotificationContent content;
        try {
            content = NotificationParser.toNotificationContent(message.getData());
        } catch (Exception e) {
            // A parse failure is logged and the message is dropped, so neither the listener nor
            // the notification manager sees it.
            CaptureSessionUtils.logException$default(e, "Failed to parse notification content: ", null, null, 6);
            return;
        }

        // A null content is dropped without notifying anyone.
        if (content != null) {
            ReentrantLock lock = FcmSupport.lock;
            ResultCallback4 listener = PushState.messageListener;
            if (listener != null) {
                listener.onSuccess(content);
            }
            // Notification ids cycle through 0..49.
            LogHelper.info(logger, "Notify with notificationId -> " + (NotificationIds.lastId = (NotificationIds.lastId + 1) % 50), null, 6);
            Object systemService = this.getApplication().getSystemService("notification");
            NotificationManager manager = (NotificationManager) systemService;
            try {
                Application application = this.getApplication();
                Notification notification = AndroidNotificationBuilder.createNotification(content, application, null);
                // A null notification posts nothing, though lastId has already moved on; for
                // example 49 has become 0 and the next message will use 1.
                if (notification != null) {
                    manager.notify(NotificationIds.lastId, notification);
                    return;
                }
            } catch (Exception e) {
                CaptureSessionUtils.logException$default(e, "Failed to build notification content: ", null, null, 6);
            }
        }
    }

    @Override
    public final void d(String s) {
        LogHelper logger = LogHelper.VERBOSE_INSTANCE;
        Log2.info(NetvueFCMService.class, logger, "Received FCM Token: ".concat(s), 2);
        LinkedHashSet listeners = PushRegistry.listeners;
        ReentrantLock l = FcmSupport.lock;
        Log2.info(PushRegistry.class, logger, CaptureSessionUtils.concat("Register push token(", s, ") to ", ClassReflection.kotlinClass(FcmSupport.class).getQualifiedName()), 2);
        // Without a stored credential the token is only logged and not registered.
        if (((CommunityClient) SdkInitializer.instance.client).loadCredential() != null) {
            ReentrantLock lock = FcmSupport.lock;
            // The flag is read while holding FcmSupport.lock, and the lock is released in finally
            // so an exception cannot leave it held.
            lock.lock();
            boolean registered;
            try {
                registered = PushState.tokenRegistered;
            } finally {
                lock.unlock();
            }
            if (!registered) {
                // The request coroutine carries the new token and is launched without waiting for
                // it, so this method returns before registration finishes.
                ApiRequestCoroutine registerRequest = new ApiRequestCoroutine(28, s, null);
                CoroutineLauncher.launch$default(EmptyCoroutineScope.INSTANCE, null, null, registerRequest, 3);
            }
            return;
        }
    }
}
