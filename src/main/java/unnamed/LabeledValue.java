package unnamed;

@Serializable3
public final class LabeledValue {
	public static final LabeledValueCompanion Companion = new LabeledValueCompanion();
	public final String label;
	public final Integer count;

	// Deserialization constructor: each bit of mask marks a field that was present.
	public LabeledValue(String label, int mask, Integer count) {
		// label (bit 1) is required. count (bit 2) becomes null when absent.
		if (1 != (mask & 1)) {
			SerializationChecks.throwMissingField(mask, 1, LabeledValueSerializer.INSTANCE.descriptor());
			throw null;
		}
		this.label = label;
		if ((mask & 2) == 0) {
			this.count = null;
			return;
		}
		this.count = count;
	}
}
