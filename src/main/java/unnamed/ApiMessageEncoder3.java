/*
 * Singleton implementation of the two-argument encode operation. Its static block builds three
 * unmodifiable single-entry maps, each from ApiMessage.class to a provider entry numbered 1, 2 or
 * 3 under the default serialization policy.
 */
package unnamed;

public final class ApiMessageEncoder3 implements Encoder2 {
    public static final ApiMessageEncoder3 INSTANCE = new ApiMessageEncoder3();

    static {
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(1, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(2, SerializationPolicy.DEFAULT)));
        ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMap(ApiMessage.class, new ProviderEntry(3, SerializationPolicy.DEFAULT)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncodingContext encodingContext = (EncodingContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
