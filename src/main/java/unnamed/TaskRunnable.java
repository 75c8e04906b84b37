/*
 * Runnable whose work depends on kind. Kind 0 sends a progress event to EventCallbacks, and kind 1
 * routes a result to a registered callback or stores it. Kind 2 reports an IntentSender failure as
 * a result intent, kind 3 pushes a value into a handle, and any other kind notifies every open
 * wrapper in a set. data, target and requestCode are reused for each kind and cast in run, so the
 * kind passed to the constructor must match the objects passed with it.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;

import java.util.concurrent.CopyOnWriteArraySet;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object data;
    public final Object target;
    public final int requestCode;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((EventCallbacks) this.target).onProgress(ProgressEvent.of((TaskFailure) this.data), this.requestCode);
                return;
            }
            case 1: {
                // The key comes from instance.a by requestCode, and a missing key ends the run. If
                // no callback is registered under the key, the key is removed from instance.g and
                // the result is kept in instance.f. Otherwise the result is delivered only if
                // removing the key from instance.d succeeds, so a second run for the same key
                // delivers nothing.
                py instance = (xp2) this.target;
                Object result = ((ChannelHandlerHost) this.data).delegate;
                String key = (String) instance.a.get(this.requestCode);
                if (key == null) return;
                my launchedInfo = (my) instance.e.get(key);
                ResultCallback callback = null;
                if (launchedInfo != null) {
                    callback = launchedInfo.a;
                }
                if (callback == null) {
                    instance.g.remove(key);
                    instance.f.put(key, result);
                } else {
                    callback.getClass();
                    if (!instance.d.remove(key)) return;
                    callback.deliver(result);
                }
                return;
            }
            case 2: {
                py instance = (xp2) this.target;
                IntentSender.SendIntentException sendException = (IntentSender.SendIntentException) this.data;
                Intent intent = new Intent();
                // The exception goes as an extra on an intent with the INTENT_SENDER_REQUEST
                // action, which is passed with 0 to instance.a for this request code.
                intent.setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST");
                intent = intent.putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", sendException);
                instance.a(this.requestCode, 0, intent);
                return;
            }
            case 3: {
                HandleOwner instance = (HandleOwner) this.target;
                ValueHandle handle = (ValueHandle) instance.handle;
                int value = this.requestCode;
                handle.update(value, this.data);
                return;
            }
            default: {
                CopyOnWriteArraySet set = (CopyOnWriteArraySet) this.target;
                ListenerEvent block = (ListenerEvent) this.data;
                // The copy-on-write set iterates over a snapshot, so wrappers added during the
                // loop are not visited. Closed wrappers are skipped. A requestCode of -1 records
                // no subscriber, but the wrapper is still marked dirty and the block still runs on
                // its value.
                for (KeyWrapper wrapper : (CopyOnWriteArraySet<KeyWrapper>) set) {
                    if (wrapper.closed) continue;
                    if (this.requestCode != -1) {
                        wrapper.subscribers.add(this.requestCode);
                    }
                    wrapper.dirty = true;
                    block.invoke(wrapper.value);
                }
                return;
            }
        }
    }


    public TaskRunnable(EventCallbacks callbacks, ProgressEvent request, TaskFailure ex, int code) {
        this.kind = 0;
        this.target = callbacks;
        this.data = ex;
        this.requestCode = code;
    }


    /**
     * The argument order differs from the fields: requestCode comes first and kind last. kind
     * picks the branch taken in run.
     */
    public TaskRunnable(int requestCode, Object target, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.requestCode = requestCode;
        this.data = data;
    }

}
