/*
 * Holds a channel's name, token, sensor id and device flags, plus two indexes that read zero
 * whenever their setter gets enabled false. Equality, hashing and toString cover the constructor
 * values with the current token, never the indexes.
 */
package agora.rtc

// AgoraRtcChannelInfo
/**
 * Agora RTC Channel Information.
 */
class RtcChannelInfo(
    val name: String,
    token: String,
    val sensorId: Int,
    private val batteryDevice: Boolean,
    val supportOSD: Boolean?,
) {

    var token: String = token
        private set
    var primaryIndex = 0
        private set
    var secondaryIndex = 0
        private set

    /**
     * Strips every occurrence of the suffix, so "cam_AGORA_RTC_LIVING" gives "cam"; names without
     * it come back unchanged.
     */
    val baseName: String
        get() = name.replace("_AGORA_RTC_LIVING", "")

    fun isBatteryDevice(): Boolean {
        return batteryDevice
    }

    fun setPrimaryIndex(index: Int, enabled: Boolean) {
        primaryIndex = if (enabled) index else 0
    }

    fun setSecondaryIndex(index: Int, enabled: Boolean) {
        secondaryIndex = if (enabled) index else 0
    }

    /**
     * A null token is ignored. Token takes part in equals and hashCode, so a change alters both,
     * which matters for instances held in hash sets or maps.
     */
    fun updateToken(token: String?) {
        if (token != null) {
            this.token = token
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RtcChannelInfo) return false

        if (name != other.name) return false
        if (token != other.token) return false
        if (sensorId != other.sensorId) return false
        if (batteryDevice != other.batteryDevice) return false
        if (supportOSD != other.supportOSD) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + sensorId
        result = 31 * result + batteryDevice.hashCode()
        result = 31 * result + (supportOSD?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AgoraRtcChannelInfo(name=$name, token=$token, sensorId=$sensorId, isBatteryDevice=$batteryDevice, supportOSD=$supportOSD)"
    }

}
