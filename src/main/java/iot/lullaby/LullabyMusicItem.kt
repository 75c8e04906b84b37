/*
 * Serializable name and id of one lullaby track, stored under the JSON keys name and id.
 */
package iot.lullaby

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 摇篮曲信息
 *
 */
@Serializable
@SerialName("com.melsatra.sdk.iot.packets.lullaby.IoTLullabyMusicItem")
data class LullabyMusicItem(@SerialName("name") val musicName: String, @SerialName("id") val musicId : String){
    /**
     * Prints the SerialName's simple class name.
     */
    override fun toString(): String {
        return  "IoTLullabyMusicItem(name=$musicName, id=$musicId)"
    }
}
