package unnamed;

/**
 * Single-instance encoder whose encode method accepts no value. The static block builds three
 * single-entry maps from ComputedDataModel to encoder configs numbered 1, 2 and 3 under the
 * default policy.
 */
public final class RvcEncoder implements AudioTrackMarker {
	public static final RvcEncoder INSTANCE = new RvcEncoder();

	static {
		ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(ComputedDataModel.class, new EncoderConfig(1, EncodingPolicy.DEFAULT)));
		ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(ComputedDataModel.class, new EncoderConfig(2, EncodingPolicy.DEFAULT)));
		ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(ComputedDataModel.class, new EncoderConfig(3, EncodingPolicy.DEFAULT)));
	}

	@Override
	public void encode(Object value, Object context) {
		// no value type is supported: null fails with a NullPointerException, anything else with a ClassCastException
		if (value == null) {
			// The context is cast before the throw, so a non-EncoderContext context fails with
			// ClassCastException first.
			EncoderContext encoderContext = (EncoderContext) context;
			throw null;
		}
		throw new ClassCastException();
	}
}
