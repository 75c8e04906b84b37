/*
 * Reads frame packets from an NVT3 file and writes them into one or more MP4 files through a
 * muxer, track writer and audio writer that are created lazily when the first usable frame
 * arrives. H.264/H.265 frames set the audio sync start timestamp. When splitting is on, a key
 * frame whose SPS resolution differs from the last one drops the current writers so the next file
 * part opens. AAC frames go straight to the audio writer. Pcm16 and Pcmu frames are first encoded
 * to AAC by a single encoder whose callback writes into whichever audio writer is current.
 */
package app.live

import app.audio.aac.AacAudioEncoder
import app.audio.aac.Mp4AudioWriter
import app.convert.NvtConverter
import app.media.frame.AacFrame
import app.media.frame.Frame
import app.media.frame.H264Frame
import app.media.frame.H265Frame
import app.media.frame.Pcm16Frame
import app.media.frame.PcmuFrame
import app.media.frame.VideoFrame2
import app.media.mp4.Mp4Muxer
import app.media.sync.TrackHandle
import app.media.sync.TrackWriter
import bitstream.NalUnit
import bitstream.SpsInfo
import files.FileNumberParser
import logging.Logger
import netview.avframe.FramePacketReader
import netview.avframe.fromPacket

object Nvt3ToMp4Converter {

    /**
     * Converts an NVT3 file to one or more MP4 files, splitting when video resolution changes.
     * Returns a list of output MP4 file paths.
     */
    fun NvtConverter.convert(nvt3FilePath: String, splitByResolution: Boolean = true): List<String> {
        val outputMp4Files = mutableListOf<String>()
        // Every ".nvt3" occurrence is removed, e.g. "/data/cam.nvt3" gives the base "/data/cam".
        val fileBaseName = nvt3FilePath.replace(".nvt3", "")

        val reader = FramePacketReader(nvt3FilePath)
        var videoTrack : TrackHandle? = null
        var muxerEngine : Mp4Muxer? = null
        var trackWriter : TrackWriter? = null
        var audioWriter : Mp4AudioWriter? = null
        var aacAudioEncoder : AacAudioEncoder? = null
        var lastResolution: Pair<Int, Int>? = null
        var mp4FileIndex = 0
        var startTimestamp: Long? = null

        fun createOutputFile(): Mp4Muxer {
            // The first call yields "cam.mp4", the next "cam_part1.mp4", then "cam_part2.mp4". The
            // name is recorded before the muxer is built, so the returned list holds every file
            // opened.
            val outputFileName = if (mp4FileIndex == 0) "$fileBaseName.mp4" else "${fileBaseName}_part$mp4FileIndex.mp4"
            Logger.debugLazy { "Creating new MP4 muxer engine for output file: $outputFileName" }
            outputMp4Files.add(outputFileName)
            mp4FileIndex++
            return Mp4Muxer(outputFileName)
        }

        // If the reader cannot be opened, nothing is written and an empty list is returned.
        if (reader.open()) {
            try {
            val fileNumber = FileNumberParser.getFileNumber(nvt3FilePath)
            while (true) {
                val packet = reader.readPacket() ?: break
                if (packet.isEmpty) continue
                // Packets that cannot be turned into a frame are skipped silently.
                val frame = Frame.fromPacket(packet, fileNumber, 1L) ?: continue

                when (frame) {
                    is H264Frame,
                    is H265Frame -> {
                        // Ensure start timestamp is set with the first video frame to use for audio sync
                        if (startTimestamp == null) {
                            // Only the first video frame sets this, so audio written before any
                            // video gets a null start timestamp.
                            startTimestamp = frame.pts
                        }
                        val resolution = getVideoResolution(frame)
                        // All five conditions must hold. A frame without an SPS (null resolution)
                        // or a non-key frame with a new SPS stays in the current file. Example:
                        // after 1920x1080, a key frame carrying a 1280x720 SPS starts a new part.
                        if (splitByResolution && lastResolution != null && resolution != null && resolution != lastResolution && frame.isKeyFrame()) {
                            Logger.debugLazy { "Video resolution changed from $lastResolution to $resolution, splitting MP4 file." }
                            // The old writer is reset before its references are cleared, so the
                            // null check below opens the next part file with this same frame.
                            trackWriter?.reset()
                            videoTrack = null
                            muxerEngine = null
                            trackWriter = null
                            audioWriter = null
                            // Update start timestamp to the new key frame
                            startTimestamp = frame.pts
                        }
                        if (trackWriter == null) {
                            // create the output mp4 file
                            muxerEngine = createOutputFile()
                            trackWriter = TrackWriter(muxerEngine)
                            audioWriter = Mp4AudioWriter(trackWriter)
                            // lastResolution is set when a video frame opens the file.
                            lastResolution = resolution
                            videoTrack = null
                        }
                        // This also covers files opened by an audio frame, where the block above
                        // is skipped.
                        if (lastResolution == null) lastResolution = resolution
                        // Tracks are created only from a key frame, so video frames before the
                        // first key frame of each file are dropped.
                        if (videoTrack == null && frame.isKeyFrame()) {
                            videoTrack = trackWriter!!.createVideoTrack(frame)
                        }
                        videoTrack?.let {
                            trackWriter!!.addFrame(it, frame)
                        }
                    }

                    is AacFrame -> {
                        if (trackWriter == null) {
                            // create the output mp4 file
                            muxerEngine = createOutputFile()
                            trackWriter = TrackWriter(muxerEngine)
                            audioWriter = Mp4AudioWriter(trackWriter)
                        }
                        // The video track may still be null here if no key frame has arrived in
                        // this file.
                        audioWriter?.writeAudioFrame(frame, videoTrack, startTimestamp)
                    }
        
                    is Pcm16Frame,
                    is PcmuFrame -> {
                        if (trackWriter == null) {
                            // create the output mp4 file
                            muxerEngine = createOutputFile()
                            trackWriter = TrackWriter(muxerEngine)
                            audioWriter = Mp4AudioWriter(trackWriter)
                        }
                        val sampleRate = if (frame is Pcm16Frame) frame.sampleRate else (frame as PcmuFrame).sampleRate
                        // The encoder is created once for the whole conversion and is not rebuilt
                        // on a split, so the first PCM frame's sample rate is kept. Its callback
                        // reads the writer and timestamp at call time, so output follows the
                        // current part file.
                        if (aacAudioEncoder == null) {
                            // The encoder name includes the codec type
                            aacAudioEncoder = AacAudioEncoder(
                                "Nvt3ToMp4Audio${frame.codecType.name}",
                                sampleRate
                            ) { aacFrame ->
                                // Write encoded AAC frames to the MP4 file
                                audioWriter?.writeAudioFrame(aacFrame, videoTrack, startTimestamp)
                            }
                        }
                        aacAudioEncoder!!.writeFrame(frame)
                    }
        
                    else -> {
                        // non-audio/video frame, do nothing
                    }
                }
            }
            } finally {
            // This runs even if reading throws, so the encoder and reader are always closed.
            aacAudioEncoder?.close()
            reader.close()
            }
        }

        // This is the final teardown after the loop, matching the reset done on a split.
        trackWriter?.reset()
        videoTrack = null
        muxerEngine = null
        trackWriter = null
        audioWriter = null

        Logger.debugLazy { "MP4 conversion completed. Output files: ${outputMp4Files.joinToString(", ")}" }
        return outputMp4Files
    }

    /**
     * Returns null for frames without an SPS NAL unit or when no SPS info is produced; otherwise
     * it returns width and height taken from the first SPS.
     */
    private fun getVideoResolution(frame: VideoFrame2): Pair<Int, Int>? {
        val spsUnits = when (frame) {
            is H264Frame -> frame.nalUnits.filter(NalUnit::isSps)
            is H265Frame -> frame.nalUnits.filter(NalUnit::isSps)
            else -> null
        }
        // Only the first SPS unit is parsed
        val spsInfo = spsUnits?.firstOrNull()?.let { SpsInfo.parse(it) } ?: return null
        return Pair(spsInfo.width, spsInfo.height)
    }
}
