/*
 * Rewrites a frame packet file so that it starts at the first video key frame. Video packets get
 * timestamps relative to that key frame. AAC packets (codec 0) pass through with timestamps taken
 * from a running audio packet count. Codec 1 payloads (widened by PcmWidener) and codec 2 payloads
 * are gathered in a 6144-byte buffer and written out as 2048-byte PCM packets. Each output packet
 * is a ByteConverter length prefix, the rebuilt NvtFrameHeader bytes, then the payload. A last
 * partial PCM packet is zero-padded, and the input file is deleted on success when asked.
 */
package app.media.frame

import audio.adts.AdtsFrame
import audio.adts.SampleRateIndex
import audio.codec.PcmWidener
import fileio.ByteConverter
import fileio.FileTreeLister
import fileio.FileWriter
import fileio.deleteFile
import logging.Logger
import netview.avframe.FramePacketReader
import netview.avframe.NvtFrameHeader

/**
 * 去掉首个视频关键帧之前的帧并重写时间戳, 音频统一转为 PCM 后写入新文件.
 */
object FileResampler {

    /**
     * Returns false if either file fails to open and true after a full copy; an exception while
     * copying closes both files and is rethrown.
     */
    fun convertFile(inputFileString: String, outputFileString: String, deleteInput: Boolean = true): Boolean {
        // Pending PCM bytes; after each audio packet is drained, fewer than 2048 bytes remain
        // here.
        val inAudioBuf = ByteArray(6144)

        val reader = FramePacketReader(inputFileString)
        if (!reader.open()) return false

        val outFile = FileWriter(outputFileString)
        try {
            outFile.open()
        } catch (t: Throwable) {
            Logger.error("Failed to open file: $outputFileString, ${t.stackTraceToString()}", tag = FileResampler::class.simpleName)
            // The reader is already open, so it must be closed before bailing out.
            reader.close()
            return false
        }

        // 统一音频转为 pcm_s16le, 小端序
        var inAudioBufPos = 0
        // Set only by the first AAC packet; PCM timestamps fall back to 8000 while it is null.
        var sampleRate: Int? = null
        // -1 means no video key frame seen yet; until then every packet is dropped.
        var baseVideoDts = -1
        // Shared by the AAC and PCM paths, so both kinds draw from one timestamp sequence.
        var audioPacketCount = 0

        try {
        while (true) {
            val p = reader.readPacket() ?: break

            when (p.header.frameType) {
                MediaType.VIDEO -> {
                    if (baseVideoDts == -1 && p.header.isKeyFrame) {
                        baseVideoDts = p.header.pts
                    }

                    if (baseVideoDts != -1) {
                        // Rebases the video pts, e.g. base 5000 and pts 5040 give 40; the key
                        // frame itself gets 0.
                        val newHeader = NvtFrameHeader(p.header.frameType, p.header.pts - baseVideoDts,
                            p.header.isPCM, p.header.isKeyFrame, p.header.hasOSD, p.header.audioCodec)
                        val newHeaderBytes = newHeader.toBytes()
                        // The length prefix counts header and payload but not its own bytes.
                        val videoPayloadLength = newHeaderBytes.size + p.payload.size
                        val videoPayloadLengthBytes = ByteConverter.toBytes(videoPayloadLength)
                        outFile.writeBytes(videoPayloadLengthBytes.copyOf())
                        outFile.writeBytes(newHeaderBytes)
                        outFile.writeBytes(p.payload)
                    }
                }

                MediaType.AUDIO -> {
                    // Audio pts is only used for this filter; the output pts is regenerated from
                    // audioPacketCount.
                    if (baseVideoDts != -1 && p.header.pts >= baseVideoDts) {
                        when (p.header.audioCodec) {
                            0 -> {
                                // AAC: 首包从 ADTS 头解析采样率, 解析失败时按 8000 处理
                                val rate = sampleRate
                                    ?: AdtsFrame.parseFrames(p.payload)?.firstOrNull()?.header?.fixedHeader?.sampleRateIndex
                                        ?.let { SampleRateIndex.fromIndex(it).toSampleRate() }
                                    ?: 8000
                                // The 8000 fallback is cached too, so later AAC packets are never
                                // parsed again.
                                sampleRate = rate

                                // The per-packet duration is truncated to whole ms before scaling:
                                // 44100 gives 23, so packet 10 gets 230; 8000 gives 128.
                                val newHeader = NvtFrameHeader(p.header.frameType, audioPacketCount * (1000.0 / rate * 1024).toInt(),
                                    p.header.isPCM, p.header.isKeyFrame, p.header.hasOSD, p.header.audioCodec)
                                val newHeaderBytes = newHeader.toBytes()
                                val videoPayloadLength = newHeaderBytes.size + p.payload.size
                                val videoPayloadLengthBytes = ByteConverter.toBytes(videoPayloadLength)

                                outFile.writeBytes(videoPayloadLengthBytes.copyOf())
                                outFile.writeBytes(newHeader.toBytes())
                                outFile.writeBytes(p.payload)

                                audioPacketCount++
                            }

                            1 -> {
                                val widen = PcmWidener.widen(p.payload)
                                // Reaching or exceeding 6144 drops the packet, and continue also
                                // skips the drain loop for it; e.g. pos 1500 plus 4800 widened
                                // bytes is dropped.
                                if (inAudioBufPos + widen.size >= 6144) {
                                    Logger.error("buf is full.", tag = FileResampler::class.simpleName)
                                    continue
                                }
                                widen.copyInto(inAudioBuf, inAudioBufPos)
                                inAudioBufPos += widen.size
                            }

                            2 -> {
                                if (inAudioBufPos + p.payload.size >= 6144) {
                                    Logger.error("buf is full.", tag = FileResampler::class.simpleName)
                                    continue
                                }
                                p.payload.copyInto(inAudioBuf, inAudioBufPos)
                                inAudioBufPos += p.payload.size
                            }

                            else -> {}
                        }

                        // 缓冲区中的 PCM 音频按 2048 字节一包输出
                        while (true) {
                            // The output is a PCM packet, so the AAC rate, or 8000, sets its
                            // duration.
                            val rate = sampleRate ?: 8000
                            // A packet is emitted once at least 2048 bytes are buffered.
                            val nextFramePos = if (inAudioBufPos > 0) inAudioBufPos else 0
                            val ptsNewForFrame = (1000.0 / rate * 1024).toInt()
                            // 凑够一包发出
                            if (nextFramePos >= 2048) {
                                // Shifts the whole tail forward; only the first inAudioBufPos -
                                // 2048 bytes are meaningful afterwards, e.g. pos 3000 leaves 952.
                                val truncated = inAudioBuf.copyOfRange(0, 2048)
                                inAudioBuf.copyInto(inAudioBuf, 0, 2048, 6144)

                                // Always labelled as codec 2 PCM, whatever the source codec; the
                                // key frame and OSD flags come from the current input packet.
                                val newHeader = NvtFrameHeader(
                                    frameType = MediaType.AUDIO,
                                    pts = audioPacketCount * ptsNewForFrame,
                                    isPCM = true,
                                    isKeyFrame = p.header.isKeyFrame,
                                    hasOSD = p.header.hasOSD,
                                    audioCodec = 2,
                                ).toBytes()

                                val videoPayloadLength = newHeader.size + truncated.size
                                val videoPayloadLengthBytes = ByteConverter.toBytes(videoPayloadLength)
                                outFile.writeBytes(videoPayloadLengthBytes.copyOf())
                                outFile.writeBytes(newHeader)
                                outFile.writeBytes(truncated)

                                audioPacketCount++
                                inAudioBufPos -= 2048
                            } else {
                                // Drains every full 2048-byte block, so one large payload can emit
                                // several packets.
                                break
                            }
                        }
                    }
                }

                else -> {}
            }

        }

        // Flushes leftover PCM once the reader is exhausted.
        if (inAudioBufPos > 0) {
            // 填充音频缓存
            val sampleRate = (sampleRate ?: 8000)
            val nextFramePos = if (inAudioBufPos > 0) inAudioBufPos else 0
            val ptsNewForFrame = (1024 * (1000.0 / sampleRate)).toInt()

            val newHeader = NvtFrameHeader(
                frameType = MediaType.AUDIO,
                pts = audioPacketCount * ptsNewForFrame,
                isPCM = true,
                isKeyFrame = false,
                hasOSD = false,
                audioCodec = 2,
            ).toBytes()

            // The length is fixed at 2048 because the payload is padded below.
            val videoPayloadLength = newHeader.size + 2048
            val videoPayloadLengthBytes = ByteConverter.toBytes(videoPayloadLength)
            outFile.writeBytes(videoPayloadLengthBytes.copyOf())
            outFile.writeBytes(newHeader)
            val truncated = inAudioBuf.copyOfRange(0, nextFramePos)
            outFile.writeBytes(truncated)
            // 不足一包的部分补零
            val padding = 2048 - nextFramePos
            // inAudioBufPos is below 2048 here, so padding is at least 1; e.g. 500 buffered bytes
            // get 1548 zero bytes.
            if (padding > 0) {
                outFile.writeBytes(ByteArray(padding))
            }
        }
        } catch (t: Throwable) {
            // The nested finally closes the writer even if closing the reader throws, then the
            // original error is rethrown.
            try {
                reader.close()
            } finally {
                outFile.close()
            }
            throw t
        }

        reader.close()
        outFile.close()

        // 删除旧文件
        if (deleteInput) {
            // The input is deleted only after both files are closed.
            FileTreeLister.deleteFile(inputFileString)
        }
        return true
    }
}
