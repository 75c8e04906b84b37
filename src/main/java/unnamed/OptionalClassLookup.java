package unnamed;

/** Holds the ExtensionRegistry class when it is available at runtime, otherwise null. */
public abstract class OptionalClassLookup {
  public static final Class EXTENSION_REGISTRY_CLASS;

  static {
    Class clazz = null;
    try {
      clazz = Class.forName("com.google.crypto.tink.shaded.protobuf.ExtensionRegistry");
    } catch (ClassNotFoundException ignored) {
      // Protocol buffers are not available at runtime; the class stays null.
    }
    EXTENSION_REGISTRY_CLASS = clazz;
  }
}
