/*
 * Serializable entry for one Wi-Fi network with SSID, encryption code, hidden flag and signal
 * level.
 */
package app.iot.command

import kotlinx.serialization.Serializable

@Serializable class WiFiListItem (val ssid: String, val cryptType: Int, val hidden: Boolean, val signalLevel: Int)
