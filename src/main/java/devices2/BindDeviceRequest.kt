/*
 * Serializable bind request for a device, with a companion helper that picks the key to register
 * it under: a nonempty token first, otherwise a hash of the Wi-Fi SSID with or without the IP,
 * otherwise null.
 */
package devices2

import app.hash.HashUtils
import kotlinx.serialization.Serializable
import logging.Logger

@Serializable
class BindDeviceRequest (
    val serialNumber:String,
    val token:String? = null,
    val key:String?,
    val name:String?,
    val label: String? = null) {
    companion object {

        /**
         * A null or empty token falls through to the SSID branches, and an IP without an SSID
         * still yields null.
         */
        fun resolveKey(token: String?, wifiSsid: String?, ip: String?): String? {
            if (!token.isNullOrEmpty()) {
                Logger.info("Register device with token");
                return token;
            } else if (ip != null && wifiSsid != null) {
                val key = HashUtils.hashString(wifiSsid + ip)
                Logger.debug("Register device key, wifissid:$wifiSsid, ip:${ip}")
                return key;
            } else if (wifiSsid != null) {
                val key = HashUtils.hashString(wifiSsid)
                Logger.debug("Register device key, wifissid:$wifiSsid, ip:null")
                return key;
            } else {
                Logger.info("Register device with null key!")
                return null;
            }
        }
    }

}
