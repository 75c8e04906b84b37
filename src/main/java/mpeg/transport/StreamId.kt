/*
 * Maps the 8-bit stream_id of a PES header to a stream category; PesHeader uses the result to
 * decide whether an optional header follows.
 */
package mpeg.transport

// Table 2-22 - Stream_id assignments
enum class StreamId {

    Unknown,

    ProgramStreamMap,

    PrivateStream1,

    PaddingStream,

    PrivateStream2,

    AudioStream,

    VideoStream,

    ECMStream,

    EMMStream,

    DSMCCStream,

    IEC13522Stream,

    H222TypeA,

    H222TypeB,

    H222TypeC,

    H222TypeD,

    H222TypeE,

    AncillaryStream,

    ReservedDataStream,

    ProgramStreamDirectory;

    companion object {

        /**
         * Conditions are tested top to bottom on a value expected in 0–255. 0xC0–0xDF match shr 5
         * == 6 as audio (0xC3 shr 5 = 6), and 0xE0–0xEF match shr 4 == 0x0E as video. Anything not
         * listed, such as ids below 0xBC, returns Unknown.
         */
        fun fromStreamId(streamId: Int): StreamId {

            when {
                streamId == 0xbc -> return ProgramStreamMap
                streamId == 0xbd -> return PrivateStream1
                streamId == 0xbe -> return PaddingStream
                streamId == 0xbf -> return PrivateStream2
                streamId shr 5 == 0x06 -> return AudioStream
                streamId shr 4 == 0x0e -> return VideoStream
                streamId == 0xf0 -> return ECMStream
                streamId == 0xf1 -> return EMMStream
                streamId == 0xf2 -> return DSMCCStream
                streamId == 0xf3 -> return IEC13522Stream
                streamId == 0xf4 -> return H222TypeA
                streamId == 0xf5 -> return H222TypeB
                streamId == 0xf6 -> return H222TypeC
                streamId == 0xf7 -> return H222TypeD
                streamId == 0xf8 -> return H222TypeE
                streamId == 0xf9 -> return AncillaryStream
                // 250–254 is 0xFA–0xFE.
                250 <= streamId && streamId < 255 -> return ReservedDataStream
                streamId == 0xff -> return ProgramStreamDirectory
                else -> return Unknown
            }
        }
    }
}
