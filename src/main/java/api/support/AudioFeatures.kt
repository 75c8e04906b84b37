/*
 * Serializable data class carrying one echo-reduction setting under the EchoReduction key.
 */
package api.support

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.support.AudioFeatures")
data class AudioFeatures (@SerialName("EchoReduction") val echoReduction: String)
