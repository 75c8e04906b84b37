/*
 * encode never returns normally: a null object throws NullPointerException, as throwing null does
 * in Java, and anything else throws ClassCastException. The static block builds field properties
 * from configs 1 and 2 with the default policy.
 */
package unnamed;

public final class TaggedMessageEncoder2 implements AudioTrackMarker {
    public static final TaggedMessageEncoder2 INSTANCE = new TaggedMessageEncoder2();

    @Override
    public final void encode(Object obj, Object exceptionWriter) {
        if (obj == null) {
            EncoderContext writeRegex = (EncoderContext) exceptionWriter;
            throw null;
        }

        throw new ClassCastException();
    }

    static {
        FieldProperties.build(FieldProperties.of(
                FieldConfig.class,
                new EncoderConfig(1, EncodingPolicy.DEFAULT)
        ));

        FieldProperties.build(FieldProperties.of(
                FieldConfig.class,
                new EncoderConfig(
                        2,
                        EncodingPolicy.DEFAULT
                )
        ));
    }
}
