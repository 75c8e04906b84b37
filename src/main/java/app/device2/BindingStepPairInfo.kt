/*
 * Serializable pairing payload whose key, sequence number and expiration value are each optional
 * and null by default.
 */
package app.device2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.manager.GetBindingStepPairInfo")
class BindingStepPairInfo(

    val key : String? = null,

    val seq : Long? = null,

    val expirationMs : Long? = null,
)
