/*
 * Lock kinds with a case-sensitive name lookup; null, empty or unknown names give null.
 */
package app.device7

enum class DeviceLockType(
) {
    None,
    Mechanical,
    Digital,
    ;

    companion object {
        fun fromName(name: String?): DeviceLockType? =
            name?.takeIf { it.isNotEmpty() }
                ?.let { n -> values().firstOrNull { it.name == n } }
    }
}
