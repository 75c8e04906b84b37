/*
 * Holds optional desired and reported shadow metadata under a fixed serial name. New instances are
 * built field by field: each field goes through merge together with an optional rule for that
 * field.
 */
package iot.shadow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName fixes the type name that kotlinx.serialization uses, so renaming the class leaves
 * that name unchanged.
 */
@Serializable
@SerialName("com.example.sdk.iot.packets.shadow.BrateTecDocumentMetadata")
data class BrateTecDocumentMetadata(
    val desired: IoTDeviceShadowMetadata? = null,
    val reported: IoTDeviceShadowMetadata? = null,
) {
    /**
     * Builds new metadata from the fields of this and [other]; a field without a rule is copied.
     */
    fun copy(
        other: BrateTecDocumentMetadata? = null,
        desired: ((IoTDeviceShadowMetadata?) -> IoTDeviceShadowMetadata?)? = null,
        reported: ((IoTDeviceShadowMetadata?) -> IoTDeviceShadowMetadata?)? = null,
    ): BrateTecDocumentMetadata {
        // merge gets a selector on other and a rule for each field. When no rule is passed, the
        // default rule calls copy() on the metadata, and the safe call keeps a null field null.
        return BrateTecDocumentMetadata(
            merge(
                other,
                { it.desired },
                desired ?: { metadata: IoTDeviceShadowMetadata? -> metadata?.copy() },
            ),
            merge(
                other,
                { it.reported },
                reported ?: { metadata: IoTDeviceShadowMetadata? -> metadata?.copy() },
            ),
        )
    }
}
