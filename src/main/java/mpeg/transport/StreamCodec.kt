package mpeg.transport

/** The PMT stream_type of the elementary streams the converter takes (Table 2-34). */
enum class StreamCodec(val value: Int) {
    AAC(0x0f),
    H264(0x1b),
    H265(0x24),
}
