/*
 * Singleton that decides whether a device ID is blocked by testing it against a fixed list of
 * four-character prefixes. The list is built once, holds no mutable state, and is read only by
 * isBlocked.
 */
package push.content

import java.util.Objects

object DeviceIdFilter {
    private val deviceIdPrefixes: List<String> =
        listOf(
            "0000",
            "4371", "4372", "4373", "4374", "4375", "4376", "4377",
            "4471", "4472", "4473", "4474", "4475", "4476", "4477",
            "4478", "4479", "447A", "447B", "447C", "447D", "447F",
            "447G", "447H", "447J", "447K", "447L", "447M", "447N",
            "447O", "447P", "447Q",
            "4571", "4572", "4573", "4574", "4575", "4576", "4577",
            "4578", "4579", "457A", "457B", "457K", "457M",
            "5032", "5033",
            "5271", "5272",
            "5371", "5372",
            "5471", "5472",
            "9371",
            "9471", "9472", "9473", "9474", "9475", "9476",
            "9571", "9572")
    /**
     * Scans the prefixes in list order and returns true at the first one deviceId starts with. For
     * example, "4475XYZ" matches "4475", while "447a1" fails because matching is case-sensitive.
     * An empty deviceId matches nothing.
     */
    fun isBlocked(deviceId: String): Boolean {
        if (Objects.nonNull(deviceIdPrefixes) || deviceIdPrefixes.isNotEmpty()) {
            for (deviceIdPrefix in deviceIdPrefixes) {
                if (deviceId.startsWith(deviceIdPrefix)) {
                    return true
                }
            }
        }
        return false
    }
}
