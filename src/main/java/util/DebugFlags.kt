package util

/** Debug switches of the media channels: the relay client connects over TLS to the ticket's TLS port unless this is cleared. */
object DebugFlags {
    @Volatile
    var isTlsEnabled: Boolean = true

    // With this debug switch on, a streaming player waits 1 s before it listens
    // to headset changes. Off unless set.
    @Volatile
    var enabled: Boolean = false

    fun isEnabled(): Boolean = enabled
}
