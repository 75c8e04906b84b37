/*
 * Serializable record of one logged protocol event: sequence number, timestamp, type, optional
 * name and direction, with value equality over all five fields.
 */
package unnamed;

@Serializable3
public final class LiveDebugEntry {
	public static final LiveDebugCompanion Companion = new LiveDebugCompanion();
	public final long timestamp;
	public final int type;
	public final String name;
	public final String direction;
	public final long seq;

	// Deserialization constructor: each bit of mask marks a field that was present.
	public LiveDebugEntry(int mask, int type, long seq, long timestamp, String name, String direction) {
		// 0x16 is 22, so bits 2, 4 and 16 must all be set, or throwMissingField reports the absent
		// ones. For example, mask 0x17 passes and 0x07 fails.
		if (22 != (mask & 0x16)) {
			SerializationChecks.throwMissingField(mask, 22, LiveDebugEntrySerializer.INSTANCE.descriptor());
			throw null;
		}
		// Bit 1 clear gives seq 0, and bit 8 clear gives a null name, whatever value was passed
		// in.
		this.seq = (mask & 1) == 0 ? 0L : seq;
		this.timestamp = timestamp;
		this.type = type;
		if ((mask & 8) == 0) {
			this.name = null;
		} else {
			this.name = name;
		}
		this.direction = direction;
	}

	public LiveDebugEntry(int type, long seq, long timestamp, String name, String direction) {
		this.seq = seq;
		this.timestamp = timestamp;
		this.type = type;
		this.name = name;
		this.direction = direction;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof LiveDebugEntry)) return false;
		LiveDebugEntry liveDebugEntry = (LiveDebugEntry) other;
		if (this.seq != liveDebugEntry.seq) return false;
		if (this.timestamp != liveDebugEntry.timestamp) return false;
		if (this.type != liveDebugEntry.type) return false;
		// Name and direction go through ValueEquality.equal, so they are compared by value rather
		// than by reference.
		if (!ValueEquality.equal(this.name, liveDebugEntry.name)) return false;
		return ValueEquality.equal(this.direction, liveDebugEntry.direction);
	}

	@Override
	public final int hashCode() {
		// Chains seq, timestamp, type and name with the multiplier 31, then adds direction last. A
		// null name contributes 0.
		return this.direction.hashCode() + ((Diagnostics.mix(this.type, Log2.combine(Long.hashCode(this.seq) * 31, 31, this.timestamp), 31) + (this.name == null ? 0 : this.name.hashCode())) * 31);
	}

	@Override
	public final String toString() {
		StringBuilder start = Log2.start(this.seq, "LiveDebugProtocolEntry(seq=", ", t=");
		start.append(this.timestamp);
		start.append(", type=");
		start.append(this.type);
		CaptureSessionUtils.appendFields(start, ", name=", this.name, ", dir=", this.direction);
		start.append(")");
		return start.toString();
	}
}
