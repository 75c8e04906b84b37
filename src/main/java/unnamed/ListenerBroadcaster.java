/*
 * Fans each success or failure event out to every listener in the shared ResultCallbackRegistry
 * list, in iteration order. A listener that throws stops delivery to the listeners after it.
 */
package unnamed;

import java.util.Iterator;

public final class ListenerBroadcaster implements ResultCallback4 {
    @Override // unnamed.ResultCallback4
    public final void onFailure(NotificationContent event) {
        Iterator it = ResultCallbackRegistry.listeners.iterator();
        while (it.hasNext()) {
            ((ResultCallback4) it.next()).onFailure(event);
        }
    }

    @Override // unnamed.ResultCallback4
    public final void onSuccess(NotificationContent event) {
        Iterator it = ResultCallbackRegistry.listeners.iterator();
        while (it.hasNext()) {
            ((ResultCallback4) it.next()).onSuccess(event);
        }
    }
}
