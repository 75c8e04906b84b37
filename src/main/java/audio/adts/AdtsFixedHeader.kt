package audio.adts

/**
 * `ISO/IEC 13818-7`
 *
 *
 * |Field|Bits|Description|
 * |:--:|:--:|:---------|
 * |**Fixed Header**||
 * |`syncword`|12|must be binary `111111111111` .|
 * |`id`|1|Indicates identifier identical 1bit<br>- MPEG-2 AAC LC : `1`<br>- MPEG-4 AAC LC : `1`<br>- MPEG-4 AAC Scalable Profile : `0`|
 * |`layer`|2||
 * |`protection_absent`|1||
 * |`profile`|2||
 * |`sampling_frequency_index`|4||
 * |`private_bit`|1||
 * |`channel_configuration`|3||
 * |`original/copy`|1||
 * |`home`|1||
 */
class AdtsFixedHeader(
    /**
     * > ID, ID=0 for MPEG-4, ID=1 for MPEG-2 :
     * > **ISO/IEC 13818-7 Bit stream syntax adts_fixed_header**
     */
    val mpegVersion: Int,

    /**
     * > protection absent, Warning, set to 1 if there is no CRC and 0 if there is CRC<br>
     * > **ISO/IEC 13818-7  Bit stream syntax adts_fixed_header**
     */
    val protectionAbsent: Int,

    /**
     * > profile_ObjectType minus 1<br>
     * > 1: AAC Main<br>
     * > 2: AAC LC<br>
     * > 3: AAC SSR<br>
     * > reserved<br>
     * > ~2 bit : **ISO/IEC 13818-7  Bit stream syntax adts_fixed_header**
     */
    val profile: Int,

    /**
     * > sampling_frequency_index of used sampling frequency
     * > **ISO/IEC 13818-7  Bit stream syntax adts_fixed_header**
     */
    val sampleRateIndex: Int,

    /**
     * > private bit, guaranteed never to be used by MPEG,<br>
     * > for private use only.<br>
     * > datasheet for pro mode.
     * > **ISO/IEC 13818-7  Bit stream syntax adts_fixed_header**
     */
    val privateBit: Int,

    /**
     * > channel_configuration=7, 8 channels<br>
     * > front-center<br>
     * > front-left, front-right<br>
     * > side-left, side-right<br>
     * > back-left, back-right<br>
     * > LFE-channel
     * > **ISO/IEC 13818-7  Bit stream syntax adts_fixed_header**
     */
    val channelConfiguration: Int,

    /**
     * originality
     * > **ISO/IEC 13818-7  Bit stream syntax adts_fixed_header**
     */
    val originality: Int,

    /**
     * home
     * > **ISO/IEC 13818-7  Bit stream syntax adts_fixed_header**
     */
    val home: Int,
) {
    /**
     * Derived through fromIndex, so a reserved raw index 13..15 reports 16000 while
     * sampleRateIndex keeps the raw value.
     */
    val sampleRate = SampleRateIndex.fromIndex(sampleRateIndex).toSampleRate()
    val channelConfigAlias = channelConfiguration

    /**
     * Parse Header
     */
    companion object {
        /**
         * `AdtsFixedHeader` に変換
         *
         * @param byteArray 変換Bytes
         * @return AdtsFixedHeader
         * @throws IllegalArgumentException ADTSヘッダーが正常なものでない
         * @throws IllegalStateException layer が 0 でない
         */
        fun parse(byteArray: ByteArray): AdtsFixedHeader {
            // The fixed fields span only 28 bits (4 bytes), but 7 bytes are demanded, the minimum
            // full ADTS header.
            if (byteArray.size < 7) throw IllegalArgumentException("Invalid ADTS frame")

            // > adts_fixed_header(){
            // >     syncword = 12 bits
            var offset = 0
            // 12-bit syncword: all of byte 0 plus the high nibble of byte 1, e.g. FF F1 gives
            // 0xFF0 or 0xF = 0xFFF.
            var bits = (byteArray[offset].toInt().and(0xff).shl(4)
                    or byteArray[1].toInt().and(0xff).shr(4))
            // Checked before any field is read, so a misaligned buffer fails here with
            // IllegalArgumentException.
            if (bits != 0xfff) throw IllegalArgumentException("Invalid ADTS Fixed Header.")
            // >     mpeg-version = 1 bit
            val mpegVersion = byteArray[++offset].toInt().shr(3).and(0x01)
            // >     layer = 2 bits (0 fixed)
            if (byteArray[offset].toInt().shr(1).and(0x03) != 0) {
                // A nonzero layer throws IllegalStateException, a different type from the syncword
                // failure, so callers catching one miss the other.
                throw IllegalStateException("Invalid ADTS Fixed Header. layer must always zero.")
            }
            // >     protection absent = 1 bit
            val protectionAbsent = byteArray[offset].toInt().and(0x01)
            // >     profile(=adts object type) = 2 bits
            val profile = byteArray[++offset].toInt().shr(6).and(0x03)
            // >     sampling frequency index = 4 bits
            val sampleRateIndex = byteArray[offset].toInt().shr(2).and(0x0f)
            // >     private = 1 bit
            val privateBit = byteArray[offset].toInt().shr(1).and(0x01)
            // >     channel config = 3bit (higher 1 bitは last offset)
            bits = ((byteArray[offset].toInt().and(0x01).shl(2))
                    or (byteArray[++offset].toInt().and(0xff).shr(6).and(0x03)))
            // The 3 bits straddle bytes 2 and 3, e.g. byte 2 low bit 1 and byte 3 top bits 10 give
            // 0b110 = 6 (5.1ch). The raw value is kept, not mapped through ChannelConfiguration.
            val channelConfiguration = bits
            // >     original/copy = 1 bit
            val originality = byteArray[offset].toInt().shr(5).and(0x01)
            // >     home = 1 bit
            val home = byteArray[offset].toInt().shr(4).and(0x01)
            // > }

            return AdtsFixedHeader(
                mpegVersion, protectionAbsent, profile, sampleRateIndex, privateBit,
                channelConfiguration, originality, home,
            )
        }
    }
}
