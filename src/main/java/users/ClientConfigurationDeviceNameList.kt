/*
 * Holds two serializable lists of device name strings from client configuration: a common list and
 * a recommended list.
 */
package users

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.http.api.users.ClientConfigurationDeviceNameList")
data class ClientConfigurationDeviceNameList(
    /**
     * 常用设备名称列表
     */
    val commonList: List<String>,
    /**
     * 推荐设备名称列表
     */
    val recommendedList: List<String>
)
