package joy

/** The "event" values of the chat stream; TIME_OUT is the one the client makes up itself. */
enum class SseEventType(val value: String) {
    MESSAGE("message"),
    MESSAGE_END("message_end"),
    TTS_MESSAGE_END("tts_message_end"),
    ERROR("error"),
    TIME_OUT("timeout"),
}
