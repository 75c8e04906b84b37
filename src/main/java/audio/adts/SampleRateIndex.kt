/*
 * Maps the 4-bit ADTS sampling_frequency_index to a rate in hertz and back. AdtsFixedHeader
 * derives its sampleRate through fromIndex followed by toSampleRate, while fromSampleRate goes the
 * other way, from hertz to the index. Both lookups return SAMPLE_RATE_16000 for any input they
 * don't list, so neither one throws.
 */
package audio.adts

/**
 * `ISO/IEC 13818-7`
 *
 * ## Sampling Frequency
 * |Index|Frequency|
 * |:---:|:---:|
 * |0|96000|
 * |1|88200|
 * |2|64000|
 * |3|48000|
 * |4|44100|
 * |5|32000|
 * |6|24000|
 * |7|22050|
 * |8|16000|
 * |9|12000|
 * |10|11025|
 * |11|8000|
 * |12|7350|
 * |13|Reserved Index|
 * |14|Reserved Index|
 * |15|Escape Value(24bit value (sample rate value))|
 */
enum class SampleRateIndex(
    val value: Int,
) {
    /**
     * value is the index as written in the header; the entries are declared in index order, so
     * each entry's ordinal equals its value.
     */
    SAMPLE_RATE_96000(0),
    SAMPLE_RATE_88200(1),
    SAMPLE_RATE_64000(2),
    SAMPLE_RATE_48000(3),
    SAMPLE_RATE_44100(4),
    SAMPLE_RATE_32000(5),
    SAMPLE_RATE_24000(6),
    SAMPLE_RATE_22050(7),
    SAMPLE_RATE_16000(8),
    SAMPLE_RATE_12000(9),
    SAMPLE_RATE_11025(10),
    SAMPLE_RATE_8000(11),
    SAMPLE_RATE_7350(12);

    /**
     * サンプリング周波数取得
     *
     * @return サンプリング周波数
     */
    fun toSampleRate(): Int {
        // This when covers all thirteen entries without an else, so adding an entry will not
        // compile until a branch is added here.
        return when (this) {
            SAMPLE_RATE_96000 -> 96000
            SAMPLE_RATE_88200 -> 88200
            SAMPLE_RATE_64000 -> 64000
            SAMPLE_RATE_48000 -> 48000
            SAMPLE_RATE_44100 -> 44100
            SAMPLE_RATE_32000 -> 32000
            SAMPLE_RATE_24000 -> 24000
            SAMPLE_RATE_22050 -> 22050
            SAMPLE_RATE_16000 -> 16000
            SAMPLE_RATE_12000 -> 12000
            SAMPLE_RATE_11025 -> 11025
            SAMPLE_RATE_8000 -> 8000
            SAMPLE_RATE_7350 -> 7350
        }
    }

    companion object {
        /**
         * SampleRateIndex 取得
         *
         * @param index 定義インデックス
         * @return SampleRateIndex
         */
        fun fromIndex(index: Int): SampleRateIndex = when (index) {
            // Indices 13, 14 and 15, and any out-of-range number, fall to the else branch; a
            // header field of 15 therefore yields 16000 Hz instead of an error.
            0 -> SAMPLE_RATE_96000
            1 -> SAMPLE_RATE_88200
            2 -> SAMPLE_RATE_64000
            3 -> SAMPLE_RATE_48000
            4 -> SAMPLE_RATE_44100
            5 -> SAMPLE_RATE_32000
            6 -> SAMPLE_RATE_24000
            7 -> SAMPLE_RATE_22050
            8 -> SAMPLE_RATE_16000
            9 -> SAMPLE_RATE_12000
            10 -> SAMPLE_RATE_11025
            11 -> SAMPLE_RATE_8000
            12 -> SAMPLE_RATE_7350

            else -> SAMPLE_RATE_16000
        }

        /**
         * SampleRateIndex 取得
         *
         * @param sampleRate サンプルレート
         * @return SampleRateIndex
         */
        fun fromSampleRate(sampleRate: Int) : SampleRateIndex = when (sampleRate) {
            // Only exact rates match: 44100 gives SAMPLE_RATE_44100 (index 4), but 44000 falls
            // through to SAMPLE_RATE_16000.
            96000 -> SAMPLE_RATE_96000
            88200 -> SAMPLE_RATE_88200
            64000 -> SAMPLE_RATE_64000
            48000 -> SAMPLE_RATE_48000
            44100 -> SAMPLE_RATE_44100
            32000 -> SAMPLE_RATE_32000
            24000 -> SAMPLE_RATE_24000
            22050 -> SAMPLE_RATE_22050
            16000 -> SAMPLE_RATE_16000
            12000 -> SAMPLE_RATE_12000
            11025 -> SAMPLE_RATE_11025
            8000 -> SAMPLE_RATE_8000
            7350 -> SAMPLE_RATE_7350

            else -> SAMPLE_RATE_16000
        }
    }
}
