/*
 * Consumer that receives the maximum number of profiling events as an Integer. It wraps the number
 * in an IntHolder inside a ProfilingInfoEnvelope, encodes that to JSON and writes it to this
 * session's "profiling-manager-info" file. An IOException during this is logged as a warning and
 * not rethrown.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.util.function.Consumer;

public final class ProfilingInfoWriter implements Consumer {
    public final String sessionId;
    public final ProfilingOwner owner;

    public ProfilingInfoWriter(ProfilingOwner owner, String sessionId) {
        this.owner = owner;
        this.sessionId = sessionId;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object value) {
        String sessionId = this.sessionId;
        // The value must be an Integer: any other type fails this cast, and null fails at the
        // unboxing below.
        Integer maxProfilingEvents = (Integer) value;
        MetadataStore store = this.owner.metadataStore;
        int intValue = maxProfilingEvents;
        IntHolder holder = new IntHolder(intValue);
        ProfilingInfoEnvelope envelope = new ProfilingInfoEnvelope(holder);
        try {
            String json = ProfilingInfoEncoder.INSTANCE.encode(envelope);
            MetadataStore.writeTextFile(store.files.sessionFile(sessionId, "profiling-manager-info"), json);
        } catch (IOException e) {
            Log.w("FirebaseCrashlytics", "Could not persist Profiling Manager info " + sessionId, e);
        }
    }
}
