/*
 * A single BroadcastReceiver whose behaviour depends on mode, which is fixed by the constructor
 * that ran. Mode 0 reports location-provider on/off changes to an EventSink2, and mode 1 hands
 * clock-offset recording to an executor. Mode 2 starts a messaging background sync after a
 * connectivity change and then unregisters itself. Mode 3 reacts to intents whose data names
 * com.google.android.gms. The untyped target and payload fields change meaning with mode and are
 * cast in onReceive, so a receiver must only get the broadcasts its mode expects.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.ExecutorService;

public final class GenericBroadcastReceiver extends BroadcastReceiver {
    public final int mode;
    public Object payload;
    public Object target;

    // 注册网络连接变化广播。
    public void registerConnectivityListener() {
        // Registration happens only when target holds a SyncClient. Its messaging context is kept
        // in payload because mode 2 in onReceive needs that same Context to unregister.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Connectivity change received registered");
        }
        Object client = this.target;
        if (client != null) {
            Context context = ((SyncClient) client).messaging.b;
            this.payload = context;
            context.registerReceiver(this, filter);
        }
    }

    // BroadcastReceiver 的 onReceive 实现(通过 mode 区分多种行为)
    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0: {
                EventSink2 sink = (EventSink2) this.target;
                // Only provider-change broadcasts count here. payload holds the last state sent
                // and starts as null, so the first broadcast always reports and later ones report
                // only a change. For example, with payload null and both gps and network off,
                // disabled's ordinal is sent. A second broadcast with both still off sends
                // nothing, and turning either provider on sends enabled.
                if ("android.location.PROVIDERS_CHANGED".equals(intent.getAction())) {
                    LocationManager manager = (LocationManager) context.getSystemService("location");
                    boolean gpsEnabled = manager.isProviderEnabled("gps");
                    boolean networkEnabled = manager.isProviderEnabled("network");
                    if (!gpsEnabled && !networkEnabled) {
                        LocationState previous = (LocationState) this.payload;
                        if (previous == null || previous == LocationState.enabled) {
                            this.payload = LocationState.disabled;
                            sink.success(LocationState.disabled.ordinal());
                        }
                    } else {
                        LocationState previous = (LocationState) this.payload;
                        if (previous == null || previous == LocationState.disabled) {
                            this.payload = LocationState.enabled;
                            sink.success(LocationState.enabled.ordinal());
                        }
                    }
                }
                return;
            }
            case 1: {
                ClockOffsetRecorder recorder = (ClockOffsetRecorder) this.payload;
                intent.getClass();
                try {
                    ExecutorService executor = (ExecutorService) this.target;
                    // Recording runs on the executor, not the broadcast thread. A submit failure,
                    // such as a rejected task, is logged through the recorder owner's logger and
                    // is not rethrown.
                    executor.submit(new DispatchRunnable3(recorder, 9));
                } catch (Throwable e) {
                    Loggers.errorEx("Recording the clock offset failed: ", e, '.', recorder.owner.logger);
                }
                return;
            }
            case 2: {
                SyncClient client = (SyncClient) this.target;
                // Nothing happens while there is no client or it reports not connected, and the
                // receiver stays registered for the next change.
                if (client == null || !client.isConnected()) {
                    return;
                }
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.");
                }
                SyncClient client3 = (SyncClient) this.target;
                client3.messaging.getClass();
                FirebaseMessaging.b(client3, 0L);
                // After the sync call, the receiver unregisters from the Context saved at
                // registration and clears target. Any later run of this branch then stops at the
                // null check above.
                Context ctx = (Context) this.payload;
                if (ctx != null) {
                    ctx.unregisterReceiver(this);
                }
                this.target = null;
                return;
            }
            default: {
                Uri data = intent.getData();
                // Mode 3 acts only when the intent data's scheme-specific part is
                // com.google.android.gms. A null Uri or any other value returns without effect.
                if ("com.google.android.gms".equals(data != null ? data.getSchemeSpecificPart() : null)) {
                    TalkChannel channel = (TalkChannel) this.payload;
                    ChannelHandle handle = (ChannelHandle) channel.handle;
                    handle.getClass();
                    throw null;
                }
                return;
            }
        }
    }

    // mode 0 构造：保存 EventSink2 用于推送定位状态
    public GenericBroadcastReceiver(EventSink2 sink) {
        this.mode = 0;
        this.target = sink;
    }

    // mode 1 构造：只持有线程池与时钟偏移记录器
    public GenericBroadcastReceiver(ExecutorService conversationExecutor, ClockOffsetRecorder clockOffsetRecorder) {
        this.mode = 1;
        this.target = conversationExecutor;
        this.payload = clockOffsetRecorder;
    }

    // mode 2 构造：网络恢复后触发后台同步
    public GenericBroadcastReceiver() {
        // Leaves target and payload null. target must be given a SyncClient before
        // registerConnectivityListener does anything.
        this.mode = 2;
    }

    // mode 3 构造：保存 TalkChannel
    public GenericBroadcastReceiver(TalkChannel channel) {
        this.mode = 3;
        this.payload = channel;
    }
}
