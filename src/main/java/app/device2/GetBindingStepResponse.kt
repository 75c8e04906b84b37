/*
 * Serializable binding-step response whose SerialName replaces the class name in serial form. Only
 * step is required when decoding; the pair, discovery and error details default to null.
 */
package app.device2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.manager.GetBindingStepResponse")
public class GetBindingStepResponse(
    public val addxSn: String? = null,
    public val netvueSn: String? = null,
    public val step: BindingStep,
    public val pair: BindingStepPairInfo? = null,
    public val discovery: BindingStepLanDiscoveryInfo? = null,
    public val error: BindingStepErrorInfo? = null,
)
