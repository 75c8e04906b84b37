package unnamed;

/** Provides the serializer instance. */
public final class ReferenceSerializer {
  /**
   * Returns the same shared instance on every call, without creating one.
   */
  public final KSerializer serializer() {
    return GeneratedReferenceSerializer.INSTANCE;
  }
}
