package audio.adts

/**
 * MPEG-4 audio object types, as MediaCodec's KEY_AAC_PROFILE takes them; the ADTS profile field
 * holds the value minus one.
 */
enum class AacProfile(val value: Int) {
    AAC_MAIN(1),
    AAC_LC(2),
    AAC_SSR(3),
    AAC_LTP(4),
}
