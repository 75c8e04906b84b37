/*
 * Hashes devices into one digest that ignores input order. Each device becomes a
 * serial:revision:sortOrder:region:iotRegion string, duplicate strings collapse, and the rest are
 * sorted, joined with "|" and digested.
 */
package app.device7

import app.hash.HashUtils

object DeviceFingerprints {

    fun fingerprint(devices: Iterable<DeviceModel2>): String {
        val sorted = LinkedHashSet<String>()
        for (device in devices) {
            sorted.add(
                "${device.serialNumber}:" +
                        "${device.revision}:" +
                        "${device.sortOrder}:" +
                        "${device.region}:${device.iotRegion}"
            )
        }
        return HashUtils.digest(sorted.sorted().joinToString("|"))
    }
}
