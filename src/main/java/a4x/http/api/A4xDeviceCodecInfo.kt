/*
 * Serializable holder for a device's default codec, which stays null when not supplied.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.a4x.http.api.A4xDeviceCodecInfo")
class A4xDeviceCodecInfo(val defaultCodec: String? = null)
