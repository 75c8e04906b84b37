package app.convert

import app.media.frame.ResamplerConfig
import app.media.io.FileSource
import app.media.io.FileWriteOptions
import org.mp4parser.muxer.Movie
import org.mp4parser.muxer.Track
import org.mp4parser.muxer.TrackMetaData
import org.mp4parser.muxer.WrappingTrack
import org.mp4parser.muxer.builder.DefaultMp4Builder
import org.mp4parser.muxer.builder.FragmentedMp4Builder
import org.mp4parser.muxer.tracks.AppendTrack
import org.mp4parser.muxer.tracks.ClippedTrack
import java.io.File
import java.io.FileOutputStream
import kotlin.math.roundToLong

object MediaConverter {
    /**
     * Copies every track of [input] into [output] without re-encoding: from skipMs on (the video
     * from the key frame at or before it), durationMs long (to the end when not positive), and
     * every timestamp multiplied by scale.
     */
    fun remux(input: FileSource, output: FileWriteOptions, config: ResamplerConfig) {
        write(Movie(input.movie.tracks.map { scaled(clipped(it, config), config.scale) }), output)
    }

    private fun clipped(track: Track, config: ResamplerConfig): Track {
        val timescale = track.trackMetaData.timescale
        val from = config.skipMs * timescale / 1000
        val to = if (config.durationMs > 0) (config.skipMs + config.durationMs) * timescale / 1000 else Long.MAX_VALUE
        val durations = track.sampleDurations
        var first = durations.size
        var last = 0
        var t = 0L
        durations.forEachIndexed { i, d ->
            if (first == durations.size && t >= from) first = i
            if (t < to) last = i + 1
            t += d
        }
        // Sync sample numbers count from 1.
        track.syncSamples?.lastOrNull { it - 1 <= first }?.let { first = (it - 1).toInt() }
        return ClippedTrack(track, first.toLong(), maxOf(first, last).toLong())
    }

    private fun scaled(track: Track, scale: Double): Track = if (scale == 1.0) track else object : WrappingTrack(track) {
        override fun getTrackMetaData(): TrackMetaData = (super.getTrackMetaData().clone() as TrackMetaData).apply {
            timescale = (timescale / scale).roundToLong()
        }
    }
}

/**
 * Joins the files of [input] one after the other into [output]: each kind of track of the first
 * file with the same kind of the others.
 */
fun merge(
    input: List<String>,
    output: String,
    onMakeWriterOptions: (String) -> FileWriteOptions,
    onMakeReaderSource: (String, Long) -> FileSource,
) {
    var startMs = 0L
    val sources = input.map { name -> onMakeReaderSource(name, startMs).also { startMs += it.duration } }
    val tracks = sources.first().movie.tracks.map { it.handler }.distinct().map { handler ->
        AppendTrack(*sources.mapNotNull { s -> s.movie.tracks.firstOrNull { it.handler == handler } }.toTypedArray())
    }
    write(Movie(tracks), onMakeWriterOptions(output))
}

private fun write(movie: Movie, options: FileWriteOptions) {
    val file = File(options.path)
    if (options.createDirectories) file.parentFile?.mkdirs()
    val container = (if (options.fragmented) FragmentedMp4Builder() else DefaultMp4Builder()).build(movie)
    FileOutputStream(file).use { container.writeContainer(it.channel) }
}
