/*
 * Maps integer audio state reasons onto named entries, with codes 0 to 9 and then 13.
 */
package agora.rtc

enum class AudioStateReason(val reason: Int) {
    Internal(0),
    NetworkCongestion(1),
    NetworkRecovery(2),
    LocalMuted(3),
    LocalUnmuted(4),
    RemoteMuted(5),
    RemoteUnmuted(6),
    RemoteOffline(7),
    AudioFallback(8),
    AudioFallbackRecovery(9),
    CodecNotSupport(13);

    companion object {
        /**
         * Scans the entries linearly and returns null for any unlisted code, for example 10, 11 or
         * 12.
         */
        fun findByReason(reason: Int): AudioStateReason? = entries.find { it.reason == reason }
    }
}
