/*
 * Three unsigned values under JSON keys CN, CN2 and VI; an absent key decodes as 0u, while an
 * explicit null decodes as null.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.AbilityGroup")
class AbilityGroup(
    @SerialName("CN")
    val cn: UInt? = 0u,
    @SerialName("CN2")
    val cn2: UInt? = 0u,
    @SerialName("VI")
    val vi: UInt? = 0u
)
