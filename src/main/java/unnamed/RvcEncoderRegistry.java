/*
 * Singleton AudioTrackMarker whose encode throws in every case. Its static block builds three
 * unmodifiable single-entry maps keyed by ComputedDataModel.class, with EncoderConfig numbers 1, 2
 * and 3, and keeps none of them.
 */
package unnamed;

public final class RvcEncoderRegistry implements AudioTrackMarker {
    public static final RvcEncoderRegistry INSTANCE = new RvcEncoderRegistry();

    static {
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMapOf(ComputedDataModel.class, new EncoderConfig(1, EncodingPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMapOf(ComputedDataModel.class, new EncoderConfig(2, EncodingPolicy.DEFAULT)));
        ProtoFactory.wrapUnmodifiable(ProtoFactory.singletonMapOf(ComputedDataModel.class, new EncoderConfig(3, EncodingPolicy.DEFAULT)));
    }

    @Override // unnamed.AudioTrackMarker
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
    		EncoderContext context = (EncoderContext) obj2;
    		// throw null raises NullPointerException; the cast above runs first and throws
    		// ClassCastException if obj2 is not an EncoderContext.
    		throw null;
    	}
    	throw new ClassCastException();
    }
}
