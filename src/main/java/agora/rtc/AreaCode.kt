/*
 * Enumerates area codes with no numeric values; serialization writes each entry by its name, under
 * a fixed serial name.
 */
package agora.rtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.agora.rtc.AgoraRtcAreaCode")
enum class AreaCode {
    None,
    China,
    NorthAmerica,
    Europe,
    Asia,
    Japan,
    India,
    Global
}
