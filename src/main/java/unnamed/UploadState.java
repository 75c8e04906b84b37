package unnamed;

/**
 * Each constant carries a fixed integer code, 0 to 2, separate from its ordinal.
 */
public enum UploadState {
  NORMAL(0),
  WAIT_UPLOAD(1),
  NO_SERVICE(2);

  private static final EntryList ENTRIES = EnumEntriesFactory.fromValues(values());
  private final int value;

  private UploadState(int value) {
    this.value = value;
  }

  public static EntryList getEntries() {
    return ENTRIES;
  }

  public final int getValue() {
    return this.value;
  }
}
