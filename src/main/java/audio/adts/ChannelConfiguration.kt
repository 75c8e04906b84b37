package audio.adts

/**
 * `ISO/IEC 13818-7`
 *
 * ## Channel Configurations
 * |Value|Configuration|
 * |:-----:|:--------------:|
 * |0|[定義されていません][NONE]|
 * |1|[1ch][CHANNELS_1]|
 * |2|[2ch][CHANNELS_2]|
 * |3|[3ch][CHANNELS_3]|
 * |4|[4ch][CHANNEL_4]|
 * |5|[5ch][CHANNEL_5]|
 * |6|[5.1ch][CHANNEL_5_1]|
 * |7|[7.1ch][CHANNEL_7_1]|
 */
enum class ChannelConfiguration(
    /**
     * ## AAC 規格上の値
     *
     * |Value|Configuration|
     * |:-----:|:--------------:|
     * |0|[定義されていません][NONE]|
     * |1|[1ch][CHANNELS_1]|
     * |2|[2ch][CHANNELS_2]|
     * |3|[3ch][CHANNELS_3]|
     * |4|[4ch][CHANNEL_4]|
     * |5|[5ch][CHANNEL_5]|
     * |6|[5.1ch][CHANNEL_5_1]|
     * |7|[7.1ch][CHANNEL_7_1]|
     *
     * AAC 規格上の値
     */
    val value: Int,
) {
    /**
     * Values 0..7 cover every code of the 3-bit channel_configuration field, and value always
     * equals the declaration ordinal.
     */
    NONE(0),
    CHANNELS_1(1),
    CHANNELS_2(2),
    CHANNELS_3(3),
    CHANNEL_4(4),
    CHANNEL_5(5),
    CHANNEL_5_1(6),
    CHANNEL_7_1(7);

    companion object {
        /**
         * ChannelConfiguration 取得
         *
         * @param value AAC 規格上の値
         * @return ChannelConfiguration
         */
        fun fromValue(value: Int): ChannelConfiguration = when(value) {
            // Inputs outside 0..7 map to CHANNELS_1, not NONE, so a caller cannot tell an invalid
            // input from a real mono config.
            0 -> NONE
            1 -> CHANNELS_1
            2 -> CHANNELS_2
            3 -> CHANNELS_3
            4 -> CHANNEL_4
            5 -> CHANNEL_5
            6 -> CHANNEL_5_1
            7 -> CHANNEL_7_1

            else -> CHANNELS_1
        }
    }
}
