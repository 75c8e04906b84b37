/*
 * Maps numeric call-type codes to named values, with Unknown as the fallback for any code not
 * listed.
 */
package app.device7

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import logging.Logger

@Serializable
@SerialName("com.melsatra.sdk.device.DevicePlayChannelCallType")
public enum class PlayCallType(public val code: Int) {
  Unknown(-1),
  Play(0),
  DoorbellCall(1),
  Replay(2),
  SmartGuard(3);

  public companion object {
    /**
     * Scans the entries in order: fromCode(2) gives Replay, fromCode(7) gives Unknown and logs a
     * warning, and -1 gives Unknown without a warning.
     */
    public fun fromCode(code: Int): PlayCallType = entries
        .firstOrNull { it.code == code }
        ?: Unknown.also { Logger.warningLazy { unknownCodeMessage(code) } }

    private fun unknownCodeMessage(code: Int): String =
        "Unknown code($code) for DevicePlayRequestCallType!"
  }
}
