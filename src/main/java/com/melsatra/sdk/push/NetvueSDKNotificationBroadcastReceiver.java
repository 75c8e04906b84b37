/*
 * Handles the SDK's push notification broadcasts: a cancel action deletes the cached push content
 * named by the cache_id extra, a click action is only logged, and a null intent, a null action or
 * any other action is ignored.
 */
package com.melsatra.sdk.push;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notification.NotificationStore;
import logging.Logger;

public final class NetvueSDKNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent yields a null action, which skips the switch entirely.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case "com.melsatra.sdk.push.cancel":
                    // The cache id may be null; it is still logged, and the check below then stops
                    // the deletion.
                    String cacheId = intent.getStringExtra("cache_id");
                    Logger.INSTANCE.info("Delete push content. cacheId: -> " + cacheId, null, "NotificationReceiver");
                    // Deletion needs the receiver's application context and a cache id.
                    // Otherwise the cancel is only logged.
                    Context app = context != null ? context.getApplicationContext() : null;
                    if (!(app instanceof Application) || cacheId == null) {
                        return;
                    }
                    // Removes the cached push content in the background.
                    NotificationStore.INSTANCE.removeContentAsync((Application) app, cacheId);
                    return;
                // Click only logs the whole intent; no content is opened here.
                case "com.melsatra.sdk.push.click":
                    Logger.INSTANCE.info("Open push content " + intent + ".", null, "NotificationReceiver");
                    return;
                default:
                    return;
            }
        }
    }
}
