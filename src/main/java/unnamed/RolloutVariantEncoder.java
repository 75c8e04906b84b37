/*
 * Writes a rollout record into an encoder context as two named string fields, rolloutId first and
 * variantId second, through one shared stateless instance.
 */
package unnamed;

import java.io.IOException;

public final class RolloutVariantEncoder implements AudioTrackMarker {
    public static final RolloutVariantEncoder INSTANCE = new RolloutVariantEncoder();
    public static final FieldKey rolloutIdField = FieldKey.of("rolloutId");
    public static final FieldKey variantIdField = FieldKey.of("variantId");

    @Override
    public final void encode(Object paramTypes, Object messageIsRequired) throws IOException {
        // Both arguments arrive untyped, so a value of the wrong type fails here or at a later
        // cast with ClassCastException.
        RolloutRecord rolloutIdParams = (RolloutRecord) paramTypes;

        EncoderContext variantIdParams = (EncoderContext) messageIsRequired;

        String rolloutId = ((RolloutData) rolloutIdParams)
                .rolloutId;

        variantIdParams.add(rolloutIdField, rolloutId);

        String variantId = ((RolloutData) rolloutIdParams)
                .variantId;

        variantIdParams.add(variantIdField, variantId);
    }
}
