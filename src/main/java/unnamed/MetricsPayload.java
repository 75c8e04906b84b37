/*
 * Deserialized name with optional coordinates; the constructor checks presence bits and nulls any
 * coordinate whose bit is unset.
 */
package unnamed;

@Serializable3
public final class MetricsPayload {
  public static final MetricsPayloadCompanion Companion = new MetricsPayloadCompanion();
  public static final DelegatingRequestHandler defaultInstance = LazyFactory.create(new
          ActionDispatcher3(29));
  public final String name;
  public final Double latitude;
  public final Double longitude;

  public MetricsPayload(final int parseFlags, Double latitude, Double longitude, String name) {
    // Bit 0 (name) is required, and bits 1 and 2 gate latitude and longitude, so parseFlags 3
    // keeps latitude and leaves longitude null.
    if (1 != (parseFlags & 1)) {
      PluginExceptions.throwMissing(parseFlags, 1, MetricsPayloadSerializer.INSTANCE.getDescriptor());
      throw null;
    }
    this.name = name;
    if ((parseFlags & 2) == 0) {
      this.latitude = null;
    } else {
      this.latitude = latitude;
    }
    if ((parseFlags & 4) == 0) {
      this.longitude = null;
    } else {
      this.longitude = longitude;
    }
  }
}
