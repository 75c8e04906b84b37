/*
 * Builds the next SessionRecord in a chain from an optional previous record.
 */
package unnamed;

import java.util.Locale;
import java.util.UUID;

public final class SessionFactory {
    public final TimeProvider clock;
    public final UuidSource idSource;

    public SessionFactory(TimeProvider clock, UuidSource idSource) {
        this.clock = clock;
        this.idSource = idSource;
    }

    public final SessionRecord createSession(SessionRecord previous) {
        String parentId;
        SessionRecord tna = previous;
        UUID uuid = UUID.randomUUID();
        // The new id is a random UUID, lowercased and with its dashes removed: 32 hex characters.
        String tmProcessId = StringOps.replace(uuid.toString(), "-", "", false).toLowerCase(Locale.ROOT);
        if (tna != null) {
            parentId = tna.parentId;
        } else {
            parentId = null;
        }
        // A record with no previous record, or whose previous parentId is null, uses its own id as
        // the parent id.
        if (parentId == null) {
            parentId = tmProcessId;
        }
        // A previous depth of 2 gives 3; no previous record gives 0.
        int traceId = tna != null ? tna.depth + 1 : 0;
        return new SessionRecord(TimeProvider.now().epochMillis, traceId, tmProcessId, parentId);
    }
}
