/*
 * Singleton encoder whose static block builds two single-entry unmodifiable maps for
 * ComputedDataModel, with configs 1 and 2, and keeps neither. encode never returns normally: it
 * throws NullPointerException on null input and ClassCastException otherwise.
 */
package unnamed;

public final class DataEncoderModule implements AudioTrackMarker {
	public static final DataEncoderModule INSTANCE;
	static {
		DataEncoderModule dataEncoderModule = new DataEncoderModule();
		INSTANCE = dataEncoderModule;
		ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(ComputedDataModel.class, new EncoderConfig(1, EncodingPolicy.DEFAULT)));
		ProtoRegistry.wrapUnmodifiable(ProtoRegistry.singletonMapOf(ComputedDataModel.class, new EncoderConfig(2, EncodingPolicy.DEFAULT)));
	}
	@Override
	public final void encode(Object obj, Object encoderContext) {
		if (obj == null) {
			EncoderContext context = (EncoderContext)encoderContext;
			throw null;
		}
		throw new ClassCastException();
	}
}
