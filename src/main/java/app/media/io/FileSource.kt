package app.media.io

import app.media.frame.Frame
import app.media.frame.H264Frame
import app.media.frame.H265Frame
import app.media.frame.IndexedFrame
import app.media.frame.MediaType
import bitstream.NalUnit
import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox
import org.mp4parser.boxes.iso14496.part15.HevcConfigurationBox
import org.mp4parser.boxes.sampleentry.SampleEntry
import org.mp4parser.boxes.sampleentry.VisualSampleEntry
import org.mp4parser.muxer.Movie
import org.mp4parser.muxer.Track
import org.mp4parser.muxer.container.mp4.MovieCreator
import java.io.ByteArrayOutputStream

/**
 * An MP4 file opened for reading. Its video track comes out frame by frame as H.264/H.265 NAL
 * units, the sample entry's parameter sets before the first frame; pts are milliseconds counted
 * from [startMs], where this file starts on a joined timeline.
 */
class FileSource(val path: String, private val startMs: Long = 0L) {
    val movie: Movie by lazy { MovieCreator.build(path) }

    /** The longest track's length in milliseconds. */
    val duration: Long
        get() = movie.tracks.maxOfOrNull { it.duration * 1000 / it.trackMetaData.timescale } ?: 0L

    private val video: Track? get() = movie.tracks.firstOrNull { it.handler == "vide" }
    private var next = 0
    private var ticks = 0L

    fun start() {
        next = 0
        ticks = 0L
    }

    /** Null once the video track has no more samples (or the file has none). */
    fun nextFrame(): IndexedFrame? {
        val track = video ?: return null
        if (next >= track.samples.size) return null
        val sample = track.samples[next]
        val entry = sample.sampleEntry ?: track.sampleEntries.first()
        val annexB = ByteArrayOutputStream()
        val (lengthSize, parameterSets) = configOf(entry)
        if (next == 0) parameterSets.forEach { annexB.write(START_CODE); annexB.write(it) }
        // Samples hold length-prefixed NAL units; each becomes a start-code-prefixed one.
        val buffer = sample.asByteBuffer()
        while (buffer.remaining() > lengthSize) {
            var size = 0
            repeat(lengthSize) { size = (size shl 8) or (buffer.get().toInt() and 0xFF) }
            val nal = ByteArray(minOf(size, buffer.remaining())).also { buffer.get(it) }
            annexB.write(START_CODE)
            annexB.write(nal)
        }
        val units = NalUnit.splitNalUnits(annexB.toByteArray()) ?: emptyList()
        val pts = startMs + ticks * 1000 / track.trackMetaData.timescale
        ticks += track.sampleDurations[next]
        // A track without a sync sample table has only sync samples.
        val key = track.syncSamples?.let { it.binarySearch(next + 1L) >= 0 } ?: true
        val frame = when (entry.type) {
            "avc1", "avc3" -> H264Frame(pts, units, pts, key)
            "hvc1", "hev1" -> H265Frame(pts, units, pts, key)
            else -> Frame(pts, MediaType.VIDEO)
        }
        return IndexedFrame(next++, frame)
    }

    fun stop() {
        movie.tracks.forEach { it.close() }
    }

    private fun configOf(entry: SampleEntry): Pair<Int, List<ByteArray>> {
        val visual = entry as? VisualSampleEntry ?: return 4 to emptyList()
        visual.getBoxes(AvcConfigurationBox::class.java).firstOrNull()?.let { avcC ->
            val sets = avcC.sequenceParameterSets + avcC.pictureParameterSets
            return avcC.lengthSizeMinusOne + 1 to sets.map { it.duplicate().let { b -> ByteArray(b.remaining()).also(b::get) } }
        }
        visual.getBoxes(HevcConfigurationBox::class.java).firstOrNull()?.let { hvcC ->
            return hvcC.lengthSizeMinusOne + 1 to hvcC.arrays.flatMap { it.nalUnits }
        }
        return 4 to emptyList()
    }

    private companion object {
        val START_CODE = byteArrayOf(0, 0, 0, 1)
    }
}
