package unnamed

/**
 * A connection type the Flutter side reports, by its index there.
 */
enum class ConnectivityCode(val code: Int) {
    bluetooth(0),
    wifi(1),
    ethernet(2),
    mobile(3),
    none(4),
    vpn(5),
    other(6);

    companion object {
        fun fromCode(code: Int): ConnectivityCode? = entries.find { it.code == code }
    }
}
