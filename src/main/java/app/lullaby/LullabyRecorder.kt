/*
 * Records audio to an AAC file and lists saved recordings. recordLullaby sends 16 kHz mono PCM
 * through an AAC codec whose FrameCollector keeps encoded frames in memory. It waits for the
 * duration to pass or for stopRecording to signal through the shared channel, then writes the
 * frames to a file. It returns the file's size, modification time and checksums.
 */
package app.lullaby

import app.audio.aac.EncoderFactory
import app.audio2.AudioRecorderFactory
import app.codec.AacCodec
import app.codec.CodecOptions
import app.media.frame.AacFrame
import app.media.frame.AudioFormat
import app.media.frame.Pcm16Frame
import audio.adts.AacProfile
import fileio.FileHasher
import fileio.FileTreeLister
import fileio.FileWriter
import fileio.exists
import fileio.joinPaths
import fileio.lastModified
import fileio.length
import fileio.mkdirs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import logging.Logger
import sdk.SdkCore
import sdk.storageDirectory
import java.util.UUID

class LullabyRecorder {

    /**
     * Signal channel for the recording in progress, or null when none is waiting.
     */
    private var audioSource: Channel<Boolean>? = null

    suspend fun stopRecording() {
        // Channel() is rendezvous, so send suspends until the waiting receive takes the value,
        // which ends that wait early.
        audioSource?.send(true)
        audioSource = null
    }

    suspend fun recordLullaby(durationInSeconds: Long): LullabyRecord {
        stopRecording()
        audioSource = Channel()
        val frames = mutableListOf<AacFrame>()
        val aacEngine = EncoderFactory.create("LullabyRecoder")
        val aacCodec = AacCodec(aacEngine, FrameCollector(frames))
        val codecOptions = CodecOptions(
            inputFormat = AudioFormat.PCM_S16LE,
            outputFormat = AudioFormat.AAC,
            sampleRate = 16_000,
            channels = 1,
            profile = AacProfile.AAC_LC.value)
        aacCodec.configure(codecOptions)
        val recorder = AudioRecorderFactory.createRecorder("LullabyRecoder")
        recorder.setListener { frame ->
            collectFrame(frames, durationInSeconds, aacCodec, frame)
        }
        val success = recorder.configure(16_000, 1)
        Logger.debug("Start recording: startSuccess=$success")
        try {
            // Milliseconds: 30 s gives 30,000 ms; both the timeout and the stop signal continue to
            // the write.
            withTimeoutOrNull(durationInSeconds * 1000) {
                audioSource?.receive()
            }
        } catch (err: Throwable) {
            // Cancellation releases the recorder and codec, then rethrows, so nothing is written.
            if (err is CancellationException) {
                audioSource = null
                recorder.initialize()
                aacCodec.close()
                throw err
            }
            // Any other failure while waiting is only logged, and the frames collected so far are
            // still written.
            Logger.debug("Stop record lullaby for reason: ${err.message}", tag = LullabyRecorder::class.simpleName)
        }
        // nobody receives on the channel any more
        audioSource = null
        // Recorder and codec are handled before frames is read for writing.
        recorder.initialize()
        aacCodec.close()
        val dir = getLullabyDirectory()
        val uuid = UUID.randomUUID()
        // Random UUID name keeps recordings from overwriting each other.
        val filePath = FileTreeLister.joinPaths(dir, "$uuid.aac")
        val writer = FileWriter(filePath, false)
        try {
            writer.open()
            // An AAC frame may hold several ADTS frames; each header is written before its
            // payload, giving a plain ADTS stream.
            frames.forEach { frame ->
                frame.adtsFrames.forEach { adts ->
                    writer.writeBytes(adts.header.toBytes())
                    writer.writeBytes(adts.data)
                }
            }
        } catch (err: Throwable) {
            Logger.error("Failed to write aac to $filePath. cause: $err", tag = LullabyRecorder::class.simpleName)
            // The cause is only logged; callers see a generic exception, and finally still closes
            // the writer.
            throw IllegalStateException("Failed to write aac file.")
        } finally {
            writer.close()
        }
        // Metadata is read back from the written file, so it describes what is on disk.
        val hasher = FileHasher(filePath)
        val fileModifyTime = FileTreeLister.lastModified(filePath)
        return LullabyRecord(
            lastModified = fileModifyTime,
            dateTime = formatRecordingName(fileModifyTime),
            filePath = filePath,
            byteSize = FileTreeLister.length(filePath),
            md5Checksum = hasher.computeMd5(),
            sha256Checksum = hasher.computeSha256()
        )
    }

    companion object {

        /**
         * Runs for every PCM frame, capping by encoded frames at 64 ms each: for 30 s, 468 frames
         * give 29,952 ≤ 30,000 and pass, but 469 give 30,016 and further PCM is dropped.
         */
        private fun collectFrame(
            frames: MutableList<AacFrame>,
            maxDurationSec: Long,
            codec: AacCodec,
            frame: Pcm16Frame
        ) {
            // 64ms per frame
            // total duration = frames.size * 64 <= maxDuration
            if (frames.size * 64 <= maxDurationSec * 1000) {
                codec.sendFrame(frame)
            }
        }

        /**
         * Uses the system default time zone, joining the ISO date and time with an underscore.
         */
        fun formatRecordingName(milliseconds: Long): String {
            val instant = Instant.fromEpochMilliseconds(milliseconds)
            val localDateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())
            return "${localDateTime.date}_${localDateTime.time}"
        }

        /**
         * Creates the lullaby folder under the SDK storage directory on first use.
         */
        fun getLullabyDirectory(): String {
            val baseDir = SdkCore.instance.configuration.storageDirectory
            val dir = FileTreeLister.joinPaths(baseDir, "lullaby")
            if (!FileTreeLister.exists(dir)) {
                FileTreeLister.mkdirs(dir)
            }
            return dir
        }

        /**
         * Matches .aac case-insensitively and hashes each match twice, so cost grows with total
         * recording size.
         */
        fun listRecordings(): MutableList<LullabyRecord> {
            val records = mutableListOf<LullabyRecord>()
            FileTreeLister.listPaths(getLullabyDirectory(), true).forEach { path ->
                if (path.lowercase().endsWith(".aac")) {
                    val hasher = FileHasher(path)
                    val fileModifyTime = FileTreeLister.lastModified(path)
                    records.add(LullabyRecord(
                        lastModified = fileModifyTime,
                        dateTime = formatRecordingName(fileModifyTime),
                        filePath = path,
                        byteSize = FileTreeLister.length(path),
                        md5Checksum = hasher.computeMd5(),
                        sha256Checksum = hasher.computeSha256()
                    ))
                }
            }
            return records
        }

    }
}
