// Stands in for the vendor's native MP4 library (LibMov, a JNI muxer and demuxer): the calls that
// app.mp4.Mp4Writer and Mp4Reader make, done with mp4parser. Codec ids: 33 H.264, 35 H.265,
// 64 AAC, -2 (254 when read) PCM. Times are milliseconds. The moov box is written before the
// media data; no room is reserved.
package com.melsatra.sdk.mov.kni

import org.mp4parser.boxes.iso14496.part1.objectdescriptors.AudioSpecificConfig
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.DecoderConfigDescriptor
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.ESDescriptor
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.SLConfigDescriptor
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox
import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox
import org.mp4parser.boxes.iso14496.part15.HevcConfigurationBox
import org.mp4parser.boxes.iso14496.part15.HevcDecoderConfigurationRecord
import org.mp4parser.boxes.sampleentry.AudioSampleEntry
import org.mp4parser.boxes.sampleentry.SampleEntry
import org.mp4parser.boxes.sampleentry.VisualSampleEntry
import org.mp4parser.muxer.AbstractTrack
import org.mp4parser.muxer.Movie
import org.mp4parser.muxer.Sample
import org.mp4parser.muxer.SampleImpl
import org.mp4parser.muxer.TrackMetaData
import org.mp4parser.muxer.Track
import org.mp4parser.muxer.builder.DefaultMp4Builder
import org.mp4parser.muxer.container.mp4.MovieCreator
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class LibMov {

    fun createMp4Writer(headerOffset: LongArray, trackHandle: LongArray, path: String, reserveMoovBox: Boolean, reserveFreeBox: Boolean): Boolean {
        val file = File(path)
        // The file is created now, so an unwritable path fails here as the native create does.
        if (!runCatching { FileOutputStream(file).close() }.isSuccess) return false
        val handle = nextHandle.incrementAndGet()
        writers[handle] = Writer(file)
        headerOffset[0] = 0L
        trackHandle[0] = handle
        return true
    }

    /** The track index, or -1 when the key frame carries no parameter sets or the handle is gone. */
    fun addVideoTrack(handle: Long, codec: Byte, width: Int, height: Int, data: ByteArray, size: Int): Int {
        val writer = writers[handle] ?: return -1
        val units = splitAnnexB(data.copyOf(size))
        val entry = VisualSampleEntry(if (codec.toInt() == H265) "hvc1" else "avc1").apply {
            this.width = width
            this.height = height
            dataReferenceIndex = 1
            depth = 24
            frameCount = 1
            horizresolution = 72.0
            vertresolution = 72.0
        }
        if (codec.toInt() == H265) {
            val sps = units.firstOrNull { hevcType(it) == 33 } ?: return -1
            entry.addBox(HevcConfigurationBox().apply { hevcDecoderConfigurationRecord = hevcConfig(sps, units) })
        } else {
            val sps = units.firstOrNull { avcType(it) == 7 } ?: return -1
            entry.addBox(AvcConfigurationBox().apply {
                configurationVersion = 1
                avcProfileIndication = sps[1].toInt() and 0xff
                profileCompatibility = sps[2].toInt() and 0xff
                avcLevelIndication = sps[3].toInt() and 0xff
                lengthSizeMinusOne = 3
                sequenceParameterSets = units.filter { avcType(it) == 7 }.map { ByteBuffer.wrap(it) }
                pictureParameterSets = units.filter { avcType(it) == 8 }.map { ByteBuffer.wrap(it) }
                chromaFormat = 1
            })
        }
        // The track header carries the picture size too, as players read it there.
        return writer.add(FrameTrack("vide", entry, codec.toInt()).apply {
            trackMetaData.width = width.toDouble()
            trackMetaData.height = height.toDouble()
        })
    }

    /** AAC takes an ADTS header (and frame); PCM is 16-bit mono at 16 kHz. */
    fun addAudioTrack(handle: Long, codec: Byte, data: ByteArray, size: Int): Int {
        val writer = writers[handle] ?: return -1
        val entry: SampleEntry = if (codec.toInt() == AAC) {
            if (size < 7) return -1
            val profile = (data[2].toInt() shr 6) and 3
            val rateIndex = (data[2].toInt() shr 2) and 0x0f
            val channels = ((data[2].toInt() and 1) shl 2) or ((data[3].toInt() shr 6) and 3)
            val config = AudioSpecificConfig().apply {
                setOriginalAudioObjectType(profile + 1)
                setSamplingFrequencyIndex(rateIndex)
                setChannelConfiguration(channels)
            }
            val decoder = DecoderConfigDescriptor().apply {
                setObjectTypeIndication(0x40)
                setStreamType(5)
                setBufferSizeDB(1536)
                setMaxBitRate(128_000)
                setAvgBitRate(128_000)
                setAudioSpecificInfo(config)
            }
            val es = ESDescriptor().apply {
                setEsId(writer.tracks.size + 1)
                setDecoderConfigDescriptor(decoder)
                setSlConfigDescriptor(SLConfigDescriptor().apply { setPredefined(2) })
            }
            AudioSampleEntry("mp4a").apply {
                channelCount = channels
                sampleRate = SAMPLE_RATES.getOrElse(rateIndex) { 8000 }.toLong()
                sampleSize = 16
                dataReferenceIndex = 1
                addBox(ESDescriptorBox().apply { esDescriptor = es })
            }
        } else {
            AudioSampleEntry("sowt").apply {
                channelCount = 1
                sampleRate = 16_000
                sampleSize = 16
                dataReferenceIndex = 1
            }
        }
        return writer.add(FrameTrack("soun", entry, codec.toInt()))
    }

    fun writeFrame(handle: Long, codec: Byte, trackId: Int, pts: Long, dts: Long, data: ByteArray, size: Int) {
        val track = writers[handle]?.tracks?.getOrNull(trackId) ?: return
        track.write(dts, data.copyOf(size))
    }

    /** Writes the file; tracks that got no frame are left out. */
    fun finish(headerOffset: Long, handle: Long) {
        val writer = writers.remove(handle) ?: return
        val tracks = writer.tracks.filter { it.samples.isNotEmpty() }
        if (tracks.isEmpty()) return
        val container = DefaultMp4Builder().build(Movie(tracks))
        FileOutputStream(writer.file).use { container.writeContainer(it.channel) }
    }

    /** A reader handle, or 0 when the file can't be parsed. */
    fun createReader(path: String, bufferSize: Long): Long {
        val movie = runCatching { MovieCreator.build(path) }.getOrNull() ?: return 0L
        val handle = nextHandle.incrementAndGet()
        readers[handle] = Reader(movie.tracks)
        return handle
    }

    fun readDuration(handle: Long): Long =
        readers[handle]?.tracks?.maxOfOrNull { it.duration * 1000 / it.trackMetaData.timescale } ?: 0L

    fun finishReader(handle: Long) {
        readers.remove(handle)?.tracks?.forEach { it.close() }
    }

    /**
     * The next sample of all tracks in decode-time order: video as Annex B with the parameter sets
     * before each key sample, AAC with an ADTS header. False at the end, or when the sample does
     * not fit [buffer].
     */
    fun readSampleData(
        handle: Long, codecIds: IntArray, buffer: ByteArray, sampleSizes: IntArray, decodeTimestamps: LongArray,
        presentationTimestamps: LongArray, trackIds: IntArray, keyFlags: IntArray,
    ): Boolean {
        val reader = readers[handle] ?: return false
        val t = reader.tracks.indices.filter { reader.next[it] < reader.tracks[it].samples.size }
            .minByOrNull { reader.ticks[it] * 1000 / reader.tracks[it].trackMetaData.timescale } ?: return false
        val track = reader.tracks[t]
        val index = reader.next[t]
        val entry = track.sampleEntries.first()
        val sample = track.samples[index].asByteBuffer().let { b -> ByteArray(b.remaining()).also { b.get(it) } }
        val key = track.syncSamples?.let { it.binarySearch(index + 1L) >= 0 } ?: true
        val codec = when (entry.type) {
            "avc1", "avc3" -> 33
            "hvc1", "hev1" -> H265
            "mp4a" -> AAC
            else -> 254
        }
        val data = when (codec) {
            33, H265 -> annexB(entry as VisualSampleEntry, sample, key)
            AAC -> adts(entry as AudioSampleEntry, sample)
            else -> sample
        }
        if (data.size > buffer.size) return false
        data.copyInto(buffer)
        val ms = reader.ticks[t] * 1000 / track.trackMetaData.timescale
        codecIds[0] = codec
        sampleSizes[0] = data.size
        decodeTimestamps[0] = ms
        presentationTimestamps[0] = ms
        trackIds[0] = t
        keyFlags[0] = if (key) 1 else 0
        reader.ticks[t] += track.sampleDurations[index]
        reader.next[t]++
        return true
    }

    fun getCodecNameById(codecId: Int): String? = when (codecId) {
        33 -> "H264"
        H265 -> "H265"
        AAC -> "AAC"
        254 -> "PCM"
        else -> null
    }

    private class Reader(val tracks: List<Track>) {
        val next = IntArray(tracks.size)
        val ticks = LongArray(tracks.size)
    }

    private class Writer(val file: File) {
        val tracks = mutableListOf<FrameTrack>()
        fun add(track: FrameTrack): Int {
            tracks.add(track)
            track.trackMetaData.trackId = tracks.size.toLong()
            return tracks.size - 1
        }
    }

    /** One track held in memory: samples, their times, and the key samples of a video track. */
    private class FrameTrack(private val kind: String, private val entry: SampleEntry, private val codec: Int) :
        AbstractTrack(kind) {
        private val list = mutableListOf<Sample>()
        private val times = mutableListOf<Long>()
        private val keys = mutableListOf<Long>()
        private val meta = TrackMetaData().apply { timescale = 1000 }

        fun write(time: Long, data: ByteArray) {
            if (kind == "vide") {
                // Annex B becomes 4-byte length prefixes; parameter sets stay in the sample entry.
                val units = splitAnnexB(data).filter { !isParameterSet(it) }
                if (units.isEmpty()) return
                val buffer = ByteBuffer.allocate(units.sumOf { it.size + 4 })
                units.forEach { buffer.putInt(it.size).put(it) }
                if (units.any { isKeySlice(it) }) keys.add(list.size + 1L)
                list.add(SampleImpl(buffer.rewind() as ByteBuffer, entry))
            } else {
                list.add(SampleImpl(ByteBuffer.wrap(data), entry))
            }
            times.add(time)
        }

        private fun isParameterSet(unit: ByteArray) =
            if (codec == H265) hevcType(unit) in 32..34 else avcType(unit) in 7..8

        private fun isKeySlice(unit: ByteArray) =
            if (codec == H265) hevcType(unit) in 16..23 else avcType(unit) == 5

        override fun getSampleEntries(): List<SampleEntry> = listOf(entry)

        /** Each sample lasts until the next one; the last lasts as long as the one before it. */
        override fun getSampleDurations(): LongArray {
            val gaps = LongArray(times.size) { i -> if (i + 1 < times.size) maxOf(times[i + 1] - times[i], 1L) else 0L }
            if (gaps.isNotEmpty()) gaps[gaps.size - 1] = if (gaps.size > 1) gaps[gaps.size - 2] else 1L
            return gaps
        }

        override fun getSyncSamples(): LongArray? = if (kind == "vide") keys.toLongArray() else null
        override fun getTrackMetaData(): TrackMetaData = meta
        override fun getHandler(): String = kind
        override fun getSamples(): List<Sample> = list
        override fun close() {}
    }

    private companion object {
        const val H265 = 35
        const val AAC = 64
        val SAMPLE_RATES = intArrayOf(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350)
        val nextHandle = AtomicLong()
        val writers = ConcurrentHashMap<Long, Writer>()
        val readers = ConcurrentHashMap<Long, Reader>()
        val START = byteArrayOf(0, 0, 0, 1)

        /** Length-prefixed units to start-code ones; the sample entry's parameter sets lead a key sample. */
        fun annexB(entry: VisualSampleEntry, sample: ByteArray, key: Boolean): ByteArray {
            val out = java.io.ByteArrayOutputStream()
            if (key) {
                entry.getBoxes(AvcConfigurationBox::class.java).firstOrNull()?.let { avcC ->
                    (avcC.sequenceParameterSets + avcC.pictureParameterSets).forEach { set ->
                        out.write(START); out.write(ByteArray(set.remaining()).also { set.duplicate().get(it) })
                    }
                }
                entry.getBoxes(HevcConfigurationBox::class.java).firstOrNull()?.hevcDecoderConfigurationRecord?.arrays
                    ?.flatMap { it.nalUnits }?.forEach { out.write(START); out.write(it) }
            }
            val buffer = ByteBuffer.wrap(sample)
            while (buffer.remaining() > 4) {
                val unit = ByteArray(minOf(buffer.int, buffer.remaining())).also { buffer.get(it) }
                out.write(START); out.write(unit)
            }
            return out.toByteArray()
        }

        /** A 7-byte ADTS header from the sample entry's AudioSpecificConfig, then the raw frame. */
        fun adts(entry: AudioSampleEntry, raw: ByteArray): ByteArray {
            val config = entry.getBoxes(ESDescriptorBox::class.java).firstOrNull()
                ?.esDescriptor?.decoderConfigDescriptor?.audioSpecificInfo
            val profile = (config?.originalAudioObjectType ?: 2) - 1
            val rateIndex = config?.samplingFrequencyIndex ?: SAMPLE_RATES.indexOf(entry.sampleRate.toInt())
            val channels = config?.channelConfiguration ?: entry.channelCount
            val length = raw.size + 7
            val header = byteArrayOf(
                0xff.toByte(), 0xf1.toByte(),
                ((profile shl 6) or (rateIndex shl 2) or (channels shr 2)).toByte(),
                (((channels and 3) shl 6) or (length shr 11)).toByte(),
                ((length shr 3) and 0xff).toByte(),
                (((length and 7) shl 5) or 0x1f).toByte(),
                0xfc.toByte(),
            )
            return header + raw
        }

        fun avcType(unit: ByteArray) = if (unit.isEmpty()) -1 else unit[0].toInt() and 0x1f
        fun hevcType(unit: ByteArray) = if (unit.isEmpty()) -1 else (unit[0].toInt() shr 1) and 0x3f

        /** The NAL units between 00 00 01 / 00 00 00 01 start codes. */
        fun splitAnnexB(data: ByteArray): List<ByteArray> {
            val starts = mutableListOf<Pair<Int, Int>>()
            var i = 0
            while (i + 2 < data.size) {
                if (data[i].toInt() == 0 && data[i + 1].toInt() == 0 && data[i + 2].toInt() == 1) {
                    starts.add((if (i > 0 && data[i - 1].toInt() == 0) i - 1 else i) to i + 3)
                    i += 3
                } else i++
            }
            return starts.mapIndexed { n, (_, from) ->
                data.copyOfRange(from, if (n + 1 < starts.size) starts[n + 1].first else data.size)
            }.filter { it.isNotEmpty() }
        }

        /** The profile, tier and level of the SPS's profile_tier_level, and the parameter set arrays. */
        fun hevcConfig(sps: ByteArray, units: List<ByteArray>) = HevcDecoderConfigurationRecord().apply {
            // Emulation prevention bytes (00 00 03) are dropped before the fields are read.
            val raw = ArrayList<Byte>()
            sps.forEachIndexed { i, b ->
                if (!(b.toInt() == 3 && i >= 2 && sps[i - 1].toInt() == 0 && sps[i - 2].toInt() == 0)) raw.add(b)
            }
            fun u(i: Int) = raw.getOrElse(i) { 0 }.toInt() and 0xff
            configurationVersion = 1
            general_profile_space = u(3) shr 6
            isGeneral_tier_flag = (u(3) shr 5) and 1 == 1
            general_profile_idc = u(3) and 0x1f
            general_profile_compatibility_flags = (4..7).fold(0L) { acc, i -> (acc shl 8) or u(i).toLong() }
            general_constraint_indicator_flags = (8..13).fold(0L) { acc, i -> (acc shl 8) or u(i).toLong() }
            general_level_idc = u(14)
            chromaFormat = 1
            numTemporalLayers = ((u(2) shr 1) and 7) + 1
            isTemporalIdNested = u(2) and 1 == 1
            lengthSizeMinusOne = 3
            arrays = listOf(32, 33, 34).map { type ->
                HevcDecoderConfigurationRecord.Array().apply {
                    array_completeness = true
                    nal_unit_type = type
                    nalUnits = units.filter { hevcType(it) == type }
                }
            }.filter { it.nalUnits.isNotEmpty() }
        }
    }
}
