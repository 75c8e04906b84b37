/*
 * Wraps a java.time.ZoneOffset as a value. Equality and hashCode delegate to the offset, and
 * toString returns the offset's ID, such as +05:30, or Z for UTC. hashCode dereferences offset, so
 * it needs a non-null offset.
 */
package unnamed;

import java.time.ZoneOffset;
import java.util.Objects;

@mka(with = ZoneOffsetSerializer.class)
public final class ZoneOffsetValue {
    public static final ZoneOffsetValueCompanion Companion;
    public final ZoneOffset offset;

    static {
        Companion = new ZoneOffsetValueCompanion();
        new ZoneOffsetValue(((ZoneOffset)Objects.requireNonNull(ZoneOffset.UTC)));
    }

    public ZoneOffsetValue(ZoneOffset offset) {
        this.offset = offset;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ZoneOffsetValue && mn6.b(this.offset, ((ZoneOffsetValue)obj).offset);
    }

    @Override
    public final int hashCode() {
        return this.offset.hashCode();
    }

    @Override
    public final String toString() {
        String s = this.offset.toString();
        return s;
    }
}
