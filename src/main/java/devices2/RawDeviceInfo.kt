package devices2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.token.TokenStore
import kotlinx.serialization.json.Json

/**
 * Decoding requires every property without a default; "deviceID" and "ownerID" are the JSON keys
 * for deviceId and ownerId.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.devices.RawDeviceInfo")
class RawDeviceInfo(
    @SerialName("deviceID")
    val deviceId: Int,
    val serialNumber: String,
    val deviceName: String? = null,
    @SerialName("ownerID")
    val ownerId: Int,
    val ownerName: String,
    val ownerNickname: String? = null,
    val ownerEmail: String? = null,
    val currentFirmware: String? = null,
    val newestFirmware: String? = null,
    val timezone: String? = null,
    val region: String,
    val webEndpoint: String,
    val doorBellBucket: String,
    val motionBucket: String,
    val motionThumbnailBucket: String,
    val iotEndpoint: String,
    val iotRegion: String,
    val onIot: Boolean,
    val groupId: Int,
    val ability: String? = null,
    val libVersion: String? = null,
    val rtsaAvailable: Boolean? = null,
    val onAddx: Boolean? = null,
    val addxSn: String? = null,
    val ethMacAddress: String? = null,
    val wifiMacAddress: String? = null,
    val productCode: String? = null,
    val autoTimezone: Boolean? = null,
) {

    /** True when the device's owner is not the signed-in user. */
    fun hasOwner(): Boolean = ownerId != TokenStore().get()?.userId

    /**
     * For a device owned by another user, prefers the owner's nickname unless it is empty,
     * "NULL" or equal to one of the given names, then falls back to the owner's e-mail.
     */
    fun getOwnerDisplayName(userName: String, username: String?): String? {
        return if (hasOwner()) {
            // The "NULL" check ignores case; if the e-mail is also null, the nickname comes back
            // even when it was rejected.
            ownerNickname
                ?.takeIf { it.isNotEmpty() && it.uppercase() != "NULL" && it != username && it != userName }
                ?: ownerEmail ?: ownerNickname

        } else {
            // Own devices return the nickname unfiltered, possibly null.
            ownerNickname
        }
    }

    /**
     * Default Json settings leave out properties still equal to their null defaults.
     */
    override fun toString(): String = Json.encodeToString(serializer(), this)
}
