/*
 * Four optional settings, two integer levels and two flags, where null means the value is not set.
 * The mask constructor rebuilds the object from serialized data and leaves a field null when its
 * bit is clear. toString renders the object as JSON through the companion's serializer instead of
 * listing the fields.
 */
package unnamed;

@Serializable
public final class SerializedSettings {
  public static final SerializedSettingsCompanion Companion = new SerializedSettingsCompanion();
  public final Integer primaryLevel;
  public final Integer secondaryLevel;
  public final Boolean enabledFlag;
  public final Boolean forceFlag;

  public SerializedSettings(Integer primaryLevel, Integer secondaryLevel, Boolean enabledFlag, Boolean forceFlag) {
    this.primaryLevel = primaryLevel;
    this.secondaryLevel = secondaryLevel;
    this.enabledFlag = enabledFlag;
    this.forceFlag = forceFlag;
  }

  // Deserialization constructor: each bit of the mask tells whether the matching field was present.
  public SerializedSettings(int mask, Integer primaryLevel, Integer secondaryLevel, Boolean enabledFlag, Boolean forceFlag) {
    // Bits 1, 2, 4 and 8 map to the fields in declaration order; e.g. mask 5 (1+4) keeps
    // primaryLevel and enabledFlag, while secondaryLevel and forceFlag become null whatever was
    // passed.
    if ((mask & 1) == 0) {
      this.primaryLevel = null;
    } else {
      this.primaryLevel = primaryLevel;
    }

    if ((mask & 2) == 0) {
      this.secondaryLevel = null;
    } else {
      this.secondaryLevel = secondaryLevel;
    }

    if ((mask & 4) == 0) {
      this.enabledFlag = null;
    } else {
      this.enabledFlag = enabledFlag;
    }

    if ((mask & 8) == 0) {
      this.forceFlag = null;
    } else {
      this.forceFlag = forceFlag;
    }

  }

  @Override
  public final String toString() {
    JsonFormat format = JsonFormat.defaultFormat;
    // getClass() throws NullPointerException if the default format is null, before encoding
    // starts.
    format.getClass();
    return format.encodeToString((EncodingStrategy) Companion.serializer(), this);
  }
}
