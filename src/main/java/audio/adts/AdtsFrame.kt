package audio.adts

import bytes.ByteBuilder

/**
 * `ADTS Header`
 *
 * 7 or 9 bytes
 *
 * | Field                  | Bits | 説明 |
 * |------------------------|------|------|
 * | **Fixed Header**       |      |      |
 * | syncword               | 12   | バイナリの `111111111111` |
 * | id                     | 1    | - MPEG-2 AAC LC : `1`<br>- MPEG-4 AAC LC : `1`<br>- MPEG-4 AAC Scalable Profile : `0`|
 * | layer                  | 2    | |
 * | protection_absent      | 1    | |
 * | profile                | 2    | |
 * | sampling_frequency_index| 4   | |
 * | private_bit            | 1    | |
 * | channel_configuration  | 3    | |
 * | original/copy          | 1    | |
 * | home                   | 1    | |
 * | **Variable Header**    |      |      |
 * | copyright_id_bit       | 1    | |
 * | copyright_id_start     | 1    | |
 * | aac_frame_length       | 13   | ヘッダーを含むフレーム長 (byte) |
 * | adts_buffer_fullness   | 11   | |
 * | number_of_raw_data_blocks_in_frame | 2 | |
 * | **error_check**        |      |   |
 * | crc_check              | 16   | `protection_absent == '0'` の時 9 bytes |
 *
 * # `ADTS Fixed Header`
 *
 * |Field|Bits|Description|
 * |:--:|:--:|:---------|
 * |**Fixed Header**| | |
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
class AdtsFrame(
    val header: AdtsFrameHeader,
    val data: ByteArray,
) {
    /**
     * Both are copied from the header at construction, so they always match the parsed header
     * fields.
     */
    val sampleRate = header.sampleRate
    val channelConfiguration = header.channelConfiguration

    companion object {
        /**
         * Parse ADTS frames from a byte array
         *
         * @param data Input byte array containing ADTS frames
         * @return List of parsed ADTS frames, or null if the input is shorter than 7 bytes
         */
        fun parseFrames(data: ByteArray): List<AdtsFrame>? {
            // Only inputs under 7 bytes give null. A bad header later in the stream throws from
            // AdtsFrameHeader.parse.
            if (data.size < 7) return null

            val frames = mutableListOf<AdtsFrame>()
            var offset = 0

            // There is no resync: each pass must find a syncword at headerBuffer index 0, or the
            // header parse throws.
            while (offset < data.size) {
                val headerBuffer = ByteBuilder(data.size - offset).apply {
                    append(data, offset, data.size - offset)
                }.toByteArray()
                val header = AdtsFrameHeader.parse(headerBuffer)

                val frameLength = header.variableHeader.frameLength
                // frameLength includes the header, so values below 7 (or 9 with CRC) are rejected.
                // This also keeps offset advancing by at least 7 each pass, so the loop ends.
                if (frameLength < header.getHeaderLength()) {
                    throw IllegalArgumentException("Invalid ADTS frame length.")
                }
                // Payload = frameLength minus the header, capped at what headerBuffer holds past
                // the header, e.g. frameLength 371, header 7 gives 364 bytes, fewer for a
                // truncated last frame.
                val dataLength = (frameLength - header.getHeaderLength())
                    .coerceAtMost(headerBuffer.size - header.getHeaderLength())
                val frameData = ByteBuilder(dataLength).apply {
                    // ヘッダーを除いたフレームデータを取り出す
                    append(headerBuffer, header.getHeaderLength(), dataLength)
                }.toByteArray()

                // Advances by the declared length, not the bytes copied, so a truncated final
                // frame pushes offset past data.size and ends the loop.
                offset += frameLength
                frames += AdtsFrame(header, frameData)
            }

            return frames
        }
    }
}
