/*
 * Serializable record of one log line passed across the bridge, holding its source position,
 * priority, time and message. When no direction is given, it defaults to "FlutterToNative".
 */
package logbridge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.flutter.log.LogLineInfo")
data class LogLineInfo(
    val direction: String = "FlutterToNative",
    val priority: String,
    val packageName: String,
    val fileName: String,
    val className: String,
    val methodName: String,
    val lineNumber: Int,
    val columnNumber: Int?,
    val timeMillis: Long,
    val message: String
)
