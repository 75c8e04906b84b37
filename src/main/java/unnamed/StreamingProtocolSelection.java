/*
 * Value object holding one non-null preferred StreamingProtocolVersion, which toConfig turns into
 * a ProtocolSelection with null last arguments; equality and hashing use only that field.
 */
package unnamed;

public final class StreamingProtocolSelection {
	public final StreamingProtocolVersion preferred;

	public StreamingProtocolSelection(StreamingProtocolVersion preferred) {
		// getClass() throws NullPointerException on null, so preferred is never null and hashCode
		// can call it directly.
		preferred.getClass();
        this.preferred = preferred;
    }

	public final ProtocolSelection toConfig() {
		StreamingProtocolVersion v2 = StreamingProtocolVersion.V2;
		StreamingProtocolVersion preferred = this.preferred;
		// Both branches pass the same values, since when preferred is V2 the second argument v2 is
		// preferred itself.
		if (preferred != v2) {
			return new ProtocolSelection(preferred, preferred, null, null);
		}
		return new ProtocolSelection(preferred, v2, null, null);
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o instanceof StreamingProtocolSelection) {
			StreamingProtocolSelection other = (StreamingProtocolSelection) o;
			if (preferred == other.preferred) return true;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return preferred.hashCode() * 31;
	}

	@Override
	public final String toString() {
		return "StreamingProtocolSelection(preferred=" + preferred + ", fallback=null)";
	}
}
