/*
 * Serializable error payload under a fixed serial name, with two optional string fields that
 * default to null.
 */
package app.device2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.manager.GetBindingStepErrorInfo")
class BindingStepErrorInfo(

    val error1 : String? = null,

    val error2 : String? = null,
)
