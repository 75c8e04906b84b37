/*
 * Holds a decoded payload with an optional expiry. The constructor takes a bitmask of the fields
 * seen in the input, fails unless bit 0 (payload) is set, and leaves expiresAt null when bit 1 is
 * clear.
 */
package unnamed;

@Serializable3
public final class ConfigEnvelope {

    public final ValueHolder payload;
    public final Long expiresAt;

    public ConfigEnvelope(int seen, ValueHolder payload, Long expiresAt) {
        if (1 != (seen & 1)) {
            SerializationUtils.throwMissingFieldException(seen, 1, ConfigEnvelopeSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.payload = payload;
        if ((seen & 2) == 0) {
            this.expiresAt = null;
        } else {
            this.expiresAt = expiresAt;
        }
    }

    public static final TransitionSerializers Companion = new TransitionSerializers();

    public static final DelegatingRequestHandler lazySerializer = LazyFactory.lazyOf(new SerializerFactory(24));
}
