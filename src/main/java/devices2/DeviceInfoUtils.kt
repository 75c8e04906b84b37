package devices2

import account.userIdWithDefault
import hash.digest
import sdk.SdkClient

/** True when the device's owner is not the signed-in user. */
fun RawDeviceInfo.hasOwner(): Boolean = ownerId != SdkClient.instance.repository.currentUser().userIdWithDefault()

/**
 * Keys are deduplicated and sorted before hashing, so list order and repeated devices don't change
 * the digest.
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
    keys.sorted().joinToString("|").digest()
}
