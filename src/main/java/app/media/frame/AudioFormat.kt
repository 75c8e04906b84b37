package app.media.frame

/**
 * The audio coding of a [CodedFrame].
 */
enum class AudioFormat {
    UNKNOWN,
    AAC,
    PCM_S16LE,
    PCMU,
}
