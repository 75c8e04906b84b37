/*
 * Serializable data holder describing where a device event's recorded video and audio are stored:
 * duration, expiry days, record URL, directories, bucket and file keys; absent fields decode to
 * their defaults.
 */
package event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.melsatra.sdk.event.DeviceEventExtraVideoStorageInfo")
data class DeviceEventExtraVideoStorageInfo(val duration: Int? = 0, val expireDays: Int? = 30,val recordUrl:String? = null,
                                            val tsRecordDir:String?=null,val nvt4sRecordDir:String?=null,val bucket:String? = null,
                                            val audioFileKey: String? = null, val videoFileKey: String? = null, val recordDir:String?=null
)
