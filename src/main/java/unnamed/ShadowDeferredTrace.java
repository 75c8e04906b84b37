/*
 * Builds a trace message that lists a session's id and the ids of a set of devices. kind selects
 * the label: 0 gives shadowDeferred and any other value gives shadowDeferredFlush. Both branches
 * map the devices the same way.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class ShadowDeferredTrace implements qn5 {
    public final int kind;
    public final Session2 source;
    public final Set devices;

    public ShadowDeferredTrace(Session2 session, Set set, int n) {
        this.kind = n;
        this.source = session;
        this.devices = set;
    }

    @Override
    public final Object invoke() {
        int n = this.kind;
        Set devices = this.devices;
        Session2 session = this.source;
        switch (n) {
            default: {
                SessionId sessionId = session.sessionId;
                // Collects deviceId from each element in the set's iteration order. Every element
                // must be a DeviceInfo, or the cast throws.
                ArrayList arrayList = new ArrayList(cj2.m((Iterable)devices, 10));
                Iterator iterator = devices.iterator();
                while (iterator.hasNext()) {
                    arrayList.add(((DeviceInfo)iterator.next()).deviceId);
                }
                return "[ONLINE_TRACE] shadowDeferredFlush source=" + (Object)sessionId + " devices=" + (Object)arrayList;
            }
            // Case 0 leaves the switch and reaches the code below, which builds the message
            // without Flush.
            case 0: 
        }
        SessionId sessionId = session.sessionId;
        ArrayList arrayList = new ArrayList(cj2.m((Iterable)devices, 10));
        Iterator iterator = devices.iterator();
        while (iterator.hasNext()) {
            arrayList.add(((DeviceInfo)iterator.next()).deviceId);
        }
        return "[ONLINE_TRACE] shadowDeferred source=" + (Object)sessionId + " devices=" + (Object)arrayList;
    }
}
