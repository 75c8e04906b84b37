/*
 * Adapts one delegate object to several callback roles; each method casts the delegate to the type
 * it needs: a ServiceHost for logged events, a ResultSink for buffering updates, a MessagingEngine
 * for display watching, a MessageWriter for nested message output and a CountDownLatch for task
 * completion. A method called on an instance whose delegate is of another type throws
 * ClassCastException, so each instance serves only the roles its delegate matches.
 */
package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public final class EventSinkAdapter implements EventListener, v7e {
    public final Object delegate;

    public EventSinkAdapter(MessagingEngine messagingEngine) {
        messagingEngine.getClass();
        this.delegate = messagingEngine;
    }

    @Override
    public void onEvent(String appId, String type, Bundle extras) {
        // TextUtils.isEmpty is true for null as well as "", so either one drops the event; a
        // warning is logged only when the host has a logger.
        if (TextUtils.isEmpty(appId)) {
            ServiceLogger logger = ((ServiceHost) delegate).logger;
            if (logger != null) {
                LogSink sink = logger.sink;
                ServiceLogger.checkInitialized(sink);
                sink.warning.log(type, "AppId not known when logging event");
            }
            return;
        }

        ((ServiceHost) delegate).getTaskRunner().post(new EventTask(this, appId, type, extras, 15));
    }

    public void pushBufferingUpdate(long j) {
        HashMap hashMap = new HashMap();
        hashMap.put("event", "bufferingUpdate");
        // values holds one two-element range from 0 to j; j = 5000 sends [[0, 5000]].
        hashMap.put("values", Collections.singletonList(Arrays.asList(new Number[]{0, j})));

        ((ResultSink) delegate).success(hashMap);
    }

    // Replaces the display listeners added while creating the watcher with wrapping listeners.
    public DisplayWatcher watchDisplays() {
        DisplayManager displayManager = (DisplayManager) ((Context) ((MessagingEngine) delegate).queue).getSystemService("display");
        // Taking a snapshot before and after the DisplayWatcher constructor and removing the
        // earlier entries leaves only what that constructor registered.
        ArrayList lastDisplays = DisplayUtils.listDisplays(displayManager);
        DisplayWatcher displayBlankWatcher = new DisplayWatcher(this);
        ArrayList currentDisplays = DisplayUtils.listDisplays(displayManager);
        currentDisplays.removeAll(lastDisplays);
        if (!currentDisplays.isEmpty()) {
            for (DisplayManager.DisplayListener listener : (ArrayList<DisplayManager.DisplayListener>) currentDisplays) {
                displayManager.unregisterDisplayListener(listener);
                // One wrapping listener is registered per removed entry, each given the whole
                // currentDisplays list; a null handler makes Android call it on the calling
                // thread's looper.
                displayManager.registerDisplayListener(new DisplayListenerImpl(currentDisplays, displayManager, 0), null);
            }
        }
        return displayBlankWatcher;
    }

    public void writeNestedMessage(int field, Object message, MessageSerializer serializer) throws IOException {
        NestedMessage nestedMessage = (NestedMessage) message;
        MessageWriter messageWriter = (MessageWriter) delegate;
        // Wire type 2 is the protobuf length-delimited form: the tag, then the body's byte length,
        // then the body, so a reader knows where the nested message ends.
        messageWriter.writeTag(field, 2);
        messageWriter.writeLength(nestedMessage.getSerializedSize(serializer));
        // The serializer writes back through this adapter, so deeper nested fields come back
        // through this method.
        serializer.writeTo(nestedMessage, this);
    }

    @Override
    public void onComplete(fgb task) {
        ((CountDownLatch) delegate).countDown();
    }

    public EventSinkAdapter(Object obj) {
        delegate = obj;
    }

    public EventSinkAdapter(MessageWriter messageWriter) {
        delegate = messageWriter;
        // Links the writer back to this adapter through its owner field.
        messageWriter.owner = this;
    }
}
