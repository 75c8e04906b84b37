package unnamed;

public enum StreamQuality {
	/**
	 * Values run 0 to 3 in declaration order, so each ordinal equals its value.
	 */
	Auto(0), HD(1), MD(2), SD(3);

	private static final EnumEntries $ENTRIES = EnumEntriesFactory.create(values());
	private final int value;

	StreamQuality(int value) {
        this.value = value;
    }

	public static EnumEntries getEntries() {
		return $ENTRIES;
	}

	public final int getValue() {
		return value;
	}
}
