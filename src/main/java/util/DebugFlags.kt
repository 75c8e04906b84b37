package util

/** Debug switches of the media channels: the relay client connects over TLS to the ticket's TLS port unless this is cleared. */
object DebugFlags {
    @Volatile
    var isTlsEnabled: Boolean = true
}
