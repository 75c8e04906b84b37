/*
 * Holds an optional list of raw device nodes under a fixed serial name.
 */
package a4x.http.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.sdk.a4x.http.api.A4xDeviceList")
class DeviceList(
    val list: List<A4xRawDeviceNode>? = null
)
