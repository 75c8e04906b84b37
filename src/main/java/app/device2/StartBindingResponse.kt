/*
 * Serializable reply to starting a binding, where only requestId is required; text or base64
 * content and extra may be absent.
 */
package app.device2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.device.manager.StartBindingResponse")
public class StartBindingResponse(
    public val requestId: String,
    public val textContent: String? = null,
    public val base64Content: String? = null,
    public val extra: String? = null,
)
