/*
 * Maps integer video state reasons 0 to 7 onto named entries.
 */
package agora.rtc

enum class VideoStateReason(val reason: Int) {
    Internal(0),
    NetworkCongestion(1),
    NetworkRecovery(2),
    LocalMuted(3),
    LocalUnmuted(4),
    RemoteMuted(5),
    RemoteUnmuted(6),
    RemoteOffline(7);

    companion object {
        /**
         * Returns null for any code without an entry, for example 8.
         */
        fun findByReason(reason: Int): VideoStateReason? = entries.find { it.reason == reason }
    }
}
