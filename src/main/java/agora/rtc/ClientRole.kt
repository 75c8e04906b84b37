package agora.rtc

/** The user's role in an RTC channel, by the engine's role codes. */
enum class ClientRole(val code: Int) {
    Broadcaster(1),
    Audience(2);

    companion object {
        /** Null for a code the engine may add later. */
        fun fromCode(code: Int): ClientRole? = entries.firstOrNull { it.code == code }
    }
}
