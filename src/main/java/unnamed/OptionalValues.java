package unnamed;

/**
 * Four nullable optional values filled through a presence mask.
 */
@Serializable3
public final class OptionalValues {
	public static final OptionalValuesCompanion Companion = new OptionalValuesCompanion();
	public final Integer major;
	public final Integer minor;
	public final String label;
	public final Long timestamp;

	/**
	 * Bit 1 guards major, 2 minor, 4 label and 8 timestamp. For example, seen = 5 keeps major and
	 * label, and minor and timestamp stay null whatever is passed.
	 */
	public OptionalValues(int seen, Integer value, Integer sequence, String tag, Long id) {
		if ((seen & 1) == 0) {
			this.major = null;
		} else {
			this.major = value;
		}
		if ((seen & 2) == 0) {
			this.minor = null;
		} else {
			this.minor = sequence;
		}
		if ((seen & 4) == 0) {
			this.label = null;
		} else {
			this.label = tag;
		}
		if ((seen & 8) == 0) {
			this.timestamp = null;
		} else {
			this.timestamp = id;
		}
	}

}
