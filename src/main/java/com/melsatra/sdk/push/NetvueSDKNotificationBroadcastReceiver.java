package com.melsatra.sdk.push;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppContext2;
import unnamed.AppCoroutineBlock;
import unnamed.CoroutineLauncher;
import unnamed.DispatcherProvider;
import unnamed.EmptyCoroutineScope;
import unnamed.LaunchContext;
import unnamed.LogHelper;
import unnamed.PushMessageRepository;
import unnamed.TaskDispatcher;

public final class NetvueSDKNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        LogHelper logger = LogHelper.VERBOSE_INSTANCE;
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case "com.melsatra.sdk.push.cancel":
                    String cacheId = intent.getStringExtra("cache_id");
                    LogHelper.info(logger, "Delete push content. cacheId: -> " + cacheId, "NotificationReceiver", 2);
                    // Deletion needs the context to be an Application and a cache id to be
                    // present. Otherwise the cancel is only logged.
                    if (!(context instanceof Application) || cacheId == null) {
                        return;
                    }
                    PushMessageRepository repository = AppContext2.INSTANCE;
                    Application application = (Application) context;
                    TaskDispatcher dispatcher = DispatcherProvider.dispatcher;
                    LaunchContext launchContext = LaunchContext.INSTANCE;
                    // Removes the cached push content in the background.
                    AppCoroutineBlock removeBlock = new AppCoroutineBlock(application, cacheId, null, 11);
                    CoroutineLauncher.launch$default(EmptyCoroutineScope.INSTANCE, launchContext, null, removeBlock, 2);
                    return;
                case "com.melsatra.sdk.push.click":
                    // A click is only logged. Nothing is opened here.
                    LogHelper.info(logger, "Open push content " + intent + ".", "NotificationReceiver", 2);
                    return;
                default:
                    return;
            }
        }
    }
}
