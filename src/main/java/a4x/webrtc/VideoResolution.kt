/*
 * Holds a resolution code with its width and height, and parses text codes into it. parse accepts
 * "auto", WIDTHxHEIGHT strings and P codes from a fixed table, and routes results through
 * logResult, which logs them. toString prints "auto" or WIDTHxHEIGHT.
 */
package a4x.webrtc

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import logging.Logger

@Serializable
@SerialName("com.melsatra.sdk.a4x.webrtc.A4xVideoResolution")
class VideoResolution(val code: String, val width: Int, val height: Int) {

    companion object {

        /**
         * A single shared instance with 0x0 dimensions, returned for any casing of "auto".
         */
        val auto: VideoResolution get() = AUTO

        private val AUTO = VideoResolution("auto", 0, 0)

        fun parse(code: String?): VideoResolution? {
            // Only null or empty input yields null; any other input returns a value.
            if (code.isNullOrEmpty()) {
                Logger.error("Invalid A4xVideoResolution code!")
                return null
            }
            if (code.lowercase() == auto.code) {
                return logResult(code, auto)
            }
            // Codes containing x never reach the P table; "1920X1080" gives 1920 by 1080, while
            // "1x2x3" has three parts and falls back.
            if (code.lowercase().contains("x")) {
                val substring = code.lowercase().split("x")
                val width = substring.firstOrNull()?.toIntOrNull()
                val height = substring.lastOrNull()?.toIntOrNull()
                return if (substring.size == 2 && width != null && height != null) {
                    logResult(code, VideoResolution(code, width, height))
                } else {
                    logResult(code, null)
                }
            }
            // Matching is case-insensitive, so "1080p" becomes "1920x1080".
            if (!code.uppercase().startsWith("P") && !code.uppercase().endsWith("P")) {
                return logResult(code, null)
            }
            val whStr = when (code.uppercase()) {
                "360P", "P360" -> "640x360"
                "480P", "P480" -> "640x480"
                "720P", "P720" -> "1280x720"
                "960P", "P960" -> "1280x960"
                "1080P", "P1080" -> "1920x1080"
                "1200P", "P1200" -> "1600x1200"
                "1296P", "P1296" -> "2304x1296"
                "1440P", "P1440" -> "2560x1440"
                "1536P", "P1536" -> "2048x1536"
                "2160P", "P2160" -> "3840x2160"
                "4320P", "P4320" -> "7680x4320"
                "720_P", "P_720" -> "960x720"
                "1440_P", "P_1440" -> "2048x1440"
                else -> ""
            }
            // Codes missing from the table map to an empty string, which splits into one part and
            // so falls back.
            val substring = whStr.split("x")
            val width = substring.firstOrNull()?.toIntOrNull()
            val height = substring.lastOrNull()?.toIntOrNull()
            return if (substring.size == 2 && width != null && height != null) {
                logResult(code, VideoResolution(code, width, height))
            } else {
                logResult(code, null)
            }
        }

        // Unknown codes fall back to a 1x1 resolution.
        private fun logResult(code: String, resolution: VideoResolution?): VideoResolution {
            return if (resolution == null) {
                Logger.error("Unknown A4xVideoResolution code $code!")
                VideoResolution(code, 1, 1)
            } else {
                Logger.debug("A4xVideoResolution[parse] $code -> $resolution")
                resolution
            }
        }
    }

    override fun toString(): String {
        // A fallback value prints as "1x1" here.
        return if (code.lowercase() == AUTO.code) AUTO.code else "${width}x${height}"
    }
}
