/*
 * Holds a shared companion and a descriptor holder built by vwc.d with the PUBLICATION mode and a
 * SetSerializerFactory of kind 13.
 */
package unnamed;

@mka
public abstract class SealedPayloadBase {
    public static final SealedPayloadBaseCompanion Companion;
    public static final hh7 lazyDescriptor;

    static {
        Companion = new SealedPayloadBaseCompanion();
        lazyDescriptor = vwc.d(uh7.PUBLICATION, new SetSerializerFactory(13));
    }
}
