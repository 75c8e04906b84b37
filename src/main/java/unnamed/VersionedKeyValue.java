/*
 * Protocol buffer message with an int version (field 1) and a byte-string key value (field 2). A
 * single default instance is created and registered in the static block; builders, parsers and
 * message metadata all come from the i dispatcher, which acts on the requested operation. The
 * parser is created lazily once and then reused.
 */
package unnamed;

public final class VersionedKeyValue extends oq5 {
  private static final VersionedKeyValue DEFAULT_INSTANCE;
  public static final int KEY_VALUE_FIELD_NUMBER = 2;
  public static final int VERSION_FIELD_NUMBER = 1;
  /**
   * Volatile so that the parser built under the lock is fully visible to threads that read it
   * without locking.
   */
  private static volatile l99 PARSER;
  // Field names are resolved by name from the message info below.
  private no1 keyValue_ = no1.w;
  private int version_;

  static {
      VersionedKeyValue defaultInstance = new VersionedKeyValue();
      DEFAULT_INSTANCE = defaultInstance;
      // Registers the default instance with the base class so it can be found by class.
      oq5.v(VersionedKeyValue.class, defaultInstance);
  }

  public static b42 newBuilder() {
    // Builders are obtained through the default instance, so they start from default field values.
    return (b42) DEFAULT_INSTANCE.h();
  }

  public static VersionedKeyValue parseFrom(no1 bStringSubstring, aq4 extraMetadata) throws ao6 {
    return (VersionedKeyValue) s(DEFAULT_INSTANCE, bStringSubstring, extraMetadata);
  }

  @Override
  public final Object i(lq5 codeValue) {
    // Single entry point through which the base class asks for instances, builders, metadata, the
    // parser or the initialized flag.
    switch (codeValue) {
      case NEW_MUTABLE_INSTANCE:
        return new VersionedKeyValue();
      case NEW_BUILDER:
        return new b42(DEFAULT_INSTANCE);
      case BUILD_MESSAGE_INFO:
        // Field names are listed in field-number order: version_ for 1, keyValue_ for 2.
        Object[] objArr = {"version_", "keyValue_"};
        return new gz9(DEFAULT_INSTANCE, "", objArr);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        l99 parser = PARSER;
        if (parser == null) {
          synchronized (VersionedKeyValue.class) {
            // Re-read inside the lock so two threads that both saw null build only one parser.
            parser = PARSER;
            if (parser == null) {
              parser = new gq5();
              PARSER = parser;
            }
          }
        }
        return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
        // Returns 1, so the message always reports itself as initialized.
        return (byte) 1;
      default:
        throw null;
    }
  }

  public static l99 defaultParser() {
    return DEFAULT_INSTANCE.l();
  }

  public static void setKeyValue(VersionedKeyValue versionedKeyValue, ko1 bStringSubstring) {
    // Dereferences the message first, so a null message fails before any field is written.
    versionedKeyValue.getClass();
    versionedKeyValue.keyValue_ = bStringSubstring;
  }

  public final int getVersion() {
    return this.version_;
  }

  public final no1 getKeyValue() {
    return this.keyValue_;
  }
}
