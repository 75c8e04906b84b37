/*
 * Joins each device's serial, group, owner and region fields, then passes the result to
 * HashUtils.digest.
 */
package devices2

import app.hash.HashUtils

/**
 * The set drops duplicates and the later sort fixes order, so [a, b, a] digests like [b, a].
 */
fun Iterable<RawDeviceInfo>.toDeviceKeyString(): String = mapTo(LinkedHashSet()) {
    buildString {
        append(it.serialNumber).append(":")
        append(it.groupId).append(":")
        append(it.ownerId).append(":")
        append(it.region).append(":")
        append(it.iotRegion)
    }
}.let { keys ->
    HashUtils.digest(keys.sorted().joinToString("|"))
}
