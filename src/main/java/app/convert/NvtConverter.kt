/*
 * Converts NVT3 packet files, NVT4 files and MPEG transport-stream files into one muxed output,
 * and copies frames from a FileSource to a Muxer. Each converter puts its inputs in order and
 * reads them one file at a time. It makes one video track from the first keyframe it can build,
 * then writes video frames to that track. Audio goes to Mp4AudioWriter together with the current
 * video track and the first video timestamp. PCM audio is first encoded to AAC by an
 * AacAudioEncoder, whose callback sends the output to that same audio writer. The track handle and
 * timestamps are locals of each call and are shared by all of that call's files, and the writer is
 * reset once after the last file.
 */
package app.convert

import app.audio.aac.AacAudioEncoder
import app.audio.aac.Mp4AudioWriter
import app.media.frame.AacFrame
import app.media.frame.CodedFrame
import app.media.frame.Frame
import app.media.frame.FrameRouter
import app.media.frame.H264Frame
import app.media.frame.H265Frame
import app.media.frame.Pcm16Frame
import app.media.frame.PcmuFrame
import app.media.frame.ResamplerConfig
import app.media.frame.VideoFrame2
import app.media.io.FileSource
import app.media.sync.Muxer
import app.media.sync.TrackHandle
import app.media.sync.TrackWriter
import app.media.sync.formatDuration
import audio.adts.AdtsFrame
import bitstream.NalType
import bitstream.NalUnit
import bitstream.SpsInfo
import files.FileNumberParser
import fileio.FileTreeLister
import fileio.length
import logging.Logger
import mpeg.transport.PacketHandler
import mpeg.transport.StreamCodec
import mpeg.transport.TsDemuxer
import netview.avframe.FramePacketReader
import netview.avframe.fromPacket
import nvt4.reader.Nvt4FileHeader
import nvt4.reader.Nvt4FileReader
import nvt4.reader.toAudioFrame
import nvt4.reader.toCodecAudio
import nvt4.reader.toCodecVideo
import nvt4.reader.toVideoFrame

/**
 * The object holds no fields, so separate calls never share tracks or timestamps.
 */
object NvtConverter {

    /**
     * Files are ordered by FileNumberParser, and the same number is passed to Frame.fromPacket as
     * the file's base PTS. An empty list throws before anything is written.
     */
    fun convertNvt3Files(
        engine: Muxer,
        inputNVT3Files: List<String>
    ) {
        if(inputNVT3Files.isEmpty()) throw IllegalArgumentException("input files is empty.")

        val writer = TrackWriter(engine)
        val audioWriter = Mp4AudioWriter(writer)

        var videoTrack: TrackHandle? = null
        // Holds the pts of the first H.264 or H.265 frame across all files. It stays null until
        // video appears, and every audio write is given its current value.
        var firstBasePTS: Long? = null

        inputNVT3Files.sortedBy { file -> FileNumberParser.getFileNumber(file) }.forEach {
            val reader = FramePacketReader(it)
            // Made lazily from the first PCM frame of the file. Pcm16 and PCMU frames share this
            // one variable, so a file carrying both kinds feeds both into the encoder built for
            // whichever came first.
            var audioInputFormat: AacAudioEncoder? = null
            // A file that fails to open is skipped, and the next file is still converted into the
            // same tracks.
            val basePTS = if (reader.open()) FileNumberParser.getFileNumber(it) else return@forEach

            // A failure while decoding or writing still closes the file's encoder and reader.
            try {
            while (true) {
                val packet = reader.readPacket() ?: break
                // Empty packets are skipped, and so are packets for which fromPacket yields no
                // frame.
                if (packet.isEmpty) continue
                val codedFrame = Frame.fromPacket(packet, basePTS, 1L) ?: continue
                // This runs before the keyframe check, so a non-keyframe that is dropped below can
                // still set the base. Example: with a P-frame at 1200 and the first keyframe at
                // 2000, the base is 1200.
                if (firstBasePTS == null && (codedFrame is H264Frame || codedFrame is H265Frame)) {
                    firstBasePTS = codedFrame.pts
                }

                when (codedFrame) {
                    is H264Frame -> {
                        // Video frames that arrive before the first keyframe are dropped, because
                        // the let below does nothing while the track is null. Once the track is
                        // made, it is reused for every later file.
                        if (videoTrack == null && codedFrame.isKeyFrame()) {
                            videoTrack = writer.createVideoTrack(codedFrame)
                        }
                        videoTrack?.let {
                            writer.addFrame(it, codedFrame)
                        }
                    }
                    is H265Frame -> {
                        if (videoTrack == null && codedFrame.isKeyFrame()) {
                            videoTrack = writer.createVideoTrack(codedFrame)
                        }

                        videoTrack?.let {
                            writer.addFrame(it, codedFrame)
                        }
                    }
                    is AacFrame -> {
                        // The track may still be null here if no keyframe has been seen yet.
                        audioWriter.writeAudioFrame(codedFrame, videoTrack, firstBasePTS)
                    }

                    is Pcm16Frame -> {
                        if(audioInputFormat == null) {
                            // The lambda captures the local vars, so each encoded AAC frame uses
                            // the track and base PTS as they stand when the callback fires, not as
                            // they stood when the encoder was built.
                            audioInputFormat = AacAudioEncoder("MP4ConvertNvt3AudioPCM", codedFrame.sampleRate) {
                                aacFrame -> audioWriter.writeAudioFrame(aacFrame, videoTrack, firstBasePTS)
                            }
                        }
                        audioInputFormat.writeFrame(codedFrame)
                    }

                    is PcmuFrame -> {
                        if(audioInputFormat == null) {
                            audioInputFormat = AacAudioEncoder("MP4ConvertNvt3AudioPCMU", codedFrame.sampleRate) {
                                    aacFrame -> audioWriter.writeAudioFrame(aacFrame, videoTrack, firstBasePTS)
                            }
                        }
                        audioInputFormat.writeFrame(codedFrame)
                    }
                }
            }
            } finally {
            // The encoder is scoped to a single file, so the next file builds a fresh one from its
            // own first PCM frame and sample rate.
            audioInputFormat?.close()
            reader.close()
            }
        }

        // Runs once, after every file, so all files end up in the same output tracks.
        writer.reset()
    }


    /**
     * Only the video stream whose StreamId equals videoStreamId is used. When useRefAudioMic is
     * true, audio is found through the video's RefAudioMic attribute, matched to an audio MicId,
     * and then to that audio's StreamId.
     */
    fun convertNvt4Files(
        engine: Muxer,
        inputNVT4Files: List<String>,
        videoStreamId: Int,
        useRefAudioMic: Boolean = true
    ) {
        if(inputNVT4Files.isEmpty()) throw IllegalArgumentException("input files is empty.")

        val writer = TrackWriter(engine, alignAv = false)
        val audioWriter = Mp4AudioWriter(writer)
        var mp4WriterId: TrackHandle? = null

        var firstBasePTS: Long? = null

        val validInputNVT4Files = mutableListOf<String>()

        for (nvt4File in inputNVT4Files) {
            // Files no longer than the minimum header length are logged and left out before
            // sorting.
            val size = FileTreeLister.length(nvt4File)
            if (size <= Nvt4FileHeader.minimumLength()) {
                Logger.info("Ignored file in invalid format: $nvt4File.")
            } else {
                validInputNVT4Files.add(nvt4File)
            }
        }

        // A name of the form nvc_*.nvt4s, matched without regard to case, is keyed by its fifth
        // underscore field. For example, nvc_1_2_3_45_x.nvt4s gives 45, but nvc_1_2_3_45.nvt4s
        // gives "45.nvt4s", which does not parse and falls back to 0. Any other name is keyed by
        // FileNumberParser.
        validInputNVT4Files.sortedBy { file ->
            val name = file.substringAfterLast("/")
            if(name.startsWith("nvc_", true) && (name.endsWith(".nvt4s", true))) {
                val items = name.split("_")
                items.getOrNull(4)?.toLongOrNull() ?: 0L
            } else {
                FileNumberParser.getFileNumber(file)
            }
        }.forEach {
            val reader = Nvt4FileReader(it)
            if(reader.open()) {
                val fileDescription = reader.readFileDescription()
                val videoInfo = fileDescription.mediaInfos.firstOrNull { info ->
                    info.type == "Video" && info.attributes["StreamId"]?.toInt() == videoStreamId }
                // This is null when the video stream is missing, when the flag is off, or when the
                // attribute is absent, and in each of those cases no audio stream is chosen.
                val refAudioMic = if(videoInfo != null && useRefAudioMic) videoInfo.attributes["RefAudioMic"]?.toInt() else null
                val audioInfo = if(refAudioMic != null) fileDescription.mediaInfos.firstOrNull { info ->
                    info.type == "Audio" && info.attributes["MicId"]?.toInt() == refAudioMic }
                else null
                // When this is null, the audio branch below can match no non-null stream id, so
                // audio frames are skipped.
                val audioStreamId = audioInfo?.attributes?.get("StreamId")?.toInt()

                Logger.debug("streamId: v:$videoStreamId, refMic:$refAudioMic, a:$audioStreamId")
                Logger.debug("streamInfo: an:${audioInfo==null}, vn:${videoInfo == null}")

                Logger.debug("fileDescription: $fileDescription")

                var audioInputFormat: AacAudioEncoder? = null

                // A file without the requested video stream contributes no frames, but its reader
                // is still closed.
                if(videoInfo != null) {
                    while (true) {
                        val nvtFrame = reader.readFrame() ?: break

                        // Branches are tested in order, so if the video and audio ids were equal,
                        // every frame would be treated as video.
                        val codedFrame: Frame? = when(nvtFrame.streamId) {
                            videoStreamId -> nvtFrame.toVideoFrame(fileDescription).toCodecVideo()
                            audioStreamId -> nvtFrame.toAudioFrame(fileDescription).toCodecAudio()
                            else -> null
                        }

                        if (codedFrame == null) continue
                        if (firstBasePTS == null && (codedFrame is H264Frame || codedFrame is H265Frame)) {
                            firstBasePTS = codedFrame.pts // note: get the first basePTS
                            Logger.debug("First video frame pts: $firstBasePTS")
                        }


                        when (codedFrame) {
                            is H264Frame -> {
                                if (mp4WriterId == null && codedFrame.isKeyFrame()) {
                                    mp4WriterId = writer.createVideoTrack(codedFrame)
                                }
                                mp4WriterId?.let {
                                    writer.addFrame(it, codedFrame)
                                }
                            }
                            is H265Frame -> {
                                if (mp4WriterId == null && codedFrame.isKeyFrame()) {
                                    mp4WriterId = writer.createVideoTrack(codedFrame)
                                }
                                mp4WriterId?.let {
                                    writer.addFrame(it, codedFrame)
                                }
                            }
                            is AacFrame -> {
                                audioWriter.writeAudioFrame(codedFrame, mp4WriterId, firstBasePTS)
                            }
                            is Pcm16Frame -> {
                                if(audioInputFormat == null) {
                                    audioInputFormat = AacAudioEncoder("MP4ConvertNvt4AudioPCM", codedFrame.sampleRate) {
                                            aacFrame -> audioWriter.writeAudioFrame(aacFrame, mp4WriterId, firstBasePTS)
                                    }
                                }
                                audioInputFormat.writeFrame(codedFrame)
                            }
                            is PcmuFrame -> {
                                if(audioInputFormat == null) {
                                    audioInputFormat = AacAudioEncoder("MP4ConvertNvt4AudioPCMU", codedFrame.sampleRate) {
                                            aacFrame -> audioWriter.writeAudioFrame(aacFrame, mp4WriterId, firstBasePTS)
                                    }
                                }
                                audioInputFormat.writeFrame(codedFrame)
                            }
                        }
                    }
                }
                // Closed for each file that opened, whether or not any frames were read from it.
                audioInputFormat?.close()
                reader.close()
            }

            Logger.debug("Finished converting file: $it")
        }

        writer.reset()
    }


    /**
     * Opens the file only to read its description. It returns the StreamIds of video entries in
     * description order and skips entries that have no StreamId. It throws on an empty path or a
     * file that cannot be opened.
     */
    fun parseVideoStreamIds(nvt4File: String): List<Int> {
        Logger.debug("parse video streamIds from $nvt4File", tag = NvtConverter::class.simpleName)
        if(nvt4File.isEmpty()) throw IllegalArgumentException("input files is empty.")

        val reader = Nvt4FileReader(nvt4File)
        if(!reader.open()) throw IllegalStateException("Cannot open $nvt4File")

        val fileDescription = reader.readFileDescription()
        // The reader is closed right after the description is read, and no frames are ever read
        // from it.
        reader.close()

        return fileDescription.mediaInfos.filter {
            it.type == "Video"
        }.mapNotNull {
            it.attributes["StreamId"]?.toInt()
        }
    }


    /**
     * Re-mux video and audio frames
     * @param input Source frame provider (e.g. MP4 demuxer)
     * @param output Destination muxer (e.g. MP4 muxer)
     * @param config Configuration for routing the frames
     */
    fun remux(
        input: FileSource,
        output: Muxer,
        config: ResamplerConfig
    ) {
        // Each source index gets its own output track, made lazily from its first routed frame.
        // The track is a video track if that frame is a VideoFrame2 and an audio track for any
        // other CodedFrame. Reading stops at the first null pair, index or frame.
        Logger.verbose("mp4.duration:${input.formatDuration()}")

        val router = FrameRouter(config)

        // The keys carry a video_ or audio_ prefix, so a single index can own one track of each
        // kind if the router returns both kinds of frame.
        val trackMap = mutableMapOf<String, Int>()

        input.start()
        // A failure while reading, routing or writing still stops the source and finishes the muxer.
        try {
        while (true) {
            val pair = input.nextFrame()
            val index = pair?.index
            val frame = pair?.frame
            if (index == null || frame == null) break

            // A null from the router drops the frame without creating a track.
            val video = router.routeFrame(index, frame) ?: continue

            if(video is VideoFrame2) {
                val trackName = "video_track_$index"
                if (!trackMap.keys.contains(trackName)) {
                    val trackId = output.videoTrackIndex(video)
                    trackMap[trackName] = trackId
                    output.writeFrame(trackId, video, video.pts)
                } else {
                    // The key was just checked to be present. A return here still runs the finally
                    // block, which stops the source and resets the output.
                    val trackId = trackMap[trackName] ?: return
                    output.writeFrame(trackId, video, video.pts)
                }
            } else if(video is CodedFrame) {
                val trackName = "audio_track_$index"
                if (!trackMap.keys.contains(trackName)) {
                    val trackId = output.audioTrackIndex(video)
                    trackMap[trackName] = trackId
                    output.writeFrame(trackId, video, video.pts)
                } else {
                    val trackId = trackMap[trackName] ?: return
                    output.writeFrame(trackId, video, video.pts)
                }
            }
        }
        } finally {
        // The source is stopped before the muxer is finished.
        input.stop()
        output.reset()
        }
    }


    /**
     * Sorts by the third underscore field of the file name. For example, cam_01_12_x.ts gives 12.
     * Names with no such field, or a non-numeric one, give null, which sortedBy places first.
     */
    fun sortByNumberField(inputTSFiles: List<String>): List<String> {
        return inputTSFiles.sortedBy { path ->
            val fileName = path.substringAfterLast("/")
            val items = fileName.split("_")
            items.getOrNull(2)?.toIntOrNull()
        }
    }

    /**
     * Rebuilds video frames from the NAL units in each demuxed packet and gives them a synthetic
     * DTS in milliseconds that starts at 0. AAC frames are timed relative to the first video PTS.
     * With useMerge, files are ordered by mergeRule, or by the number field when there is no rule
     * or it returns null; otherwise the input order is kept.
     */
    fun convertTsFiles(
        engine: Muxer,
        inputTSFiles: List<String> ,
        useMerge: Boolean = true,
        mergeRule: ((List<String>) -> List<String>?)? = null
    ) {
        if(inputTSFiles.isEmpty()) throw IllegalArgumentException("input files is empty.")

        val writer = TrackWriter(engine)
        val audioWriter = Mp4AudioWriter(writer)

        // Taken from the first H.264 or H.265 packet that has a PTS. It is shared by all files
        // because the handler captures it.
        var firstPTS: Long? = null
        var videoTrack: TrackHandle? = null

        // These collect parameter sets across packets. After each IDR is written they are cleared,
        // so the next IDR needs sets from its own packet or a later one.
        var sps: NalUnit? = null
        var pps: NalUnit? = null
        var vps: NalUnit? = null

        // The synthetic timeline. Every written frame advances dts by one frame step and
        // increments sequence.
        var sequence: Long = 0
        var dts: Long = 0

        var idrFound = false
        // Parsed once, from the first SPS found. Until then, the step uses 15 fps.
        var frameRate: Int? = null

        // Every file is handled by the same callback state, so the order here decides the order of
        // frames in the track.
        val sortedFiles = if(useMerge) {
            mergeRule?.invoke(inputTSFiles) ?: sortByNumberField(inputTSFiles)
        } else {
            inputTSFiles
        }

        sortedFiles.forEach { inputFile ->
            val demuxer = TsDemuxer(object : PacketHandler {
                override fun onPacket(
                    packetType: Int,
                    mediaData: ByteArray,
                    PTS: Int?,
                    DTS: Int?
                ) {
                    // Only video packets set the base, so audio that arrives first cannot become
                    // the reference point.
                    if(listOf(StreamCodec.H264.value, StreamCodec.H265.value).contains(packetType) && PTS != null) {
                        if(firstPTS == null) {
                            firstPTS = PTS.toLong()
                        }
                    }

                    if (packetType == StreamCodec.H265.value) {
                        val nalUnits = NalUnit.splitNalUnits(mediaData)
                        if(nalUnits != null) {
                            if(frameRate == null) {
                                frameRate = nalUnits.firstOrNull {
                                    it.isSps
                                }?.let {
                                    SpsInfo.parse(it)?.frameRate?.ratio
                                }
                            }

                            // Only missing sets are filled, each from the first matching unit in
                            // the packet.
                            if (sps == null) { sps = nalUnits.firstOrNull { it.isSps } }
                            if (pps == null) { pps = nalUnits.firstOrNull { it.isPps } }
                            if (vps == null) { vps = nalUnits.firstOrNull { it.isVps } }

                            // Parameter sets as known before this packet's slices are written
                            val currentSps = sps
                            val currentPps = pps
                            val currentVps = vps

                            // The snapshot lets a second IDR in the same packet still be written
                            // after the vars are cleared. The integer step truncates, for example
                            // 1000/15 gives 66.
                            val deltaPTS = 1000 / (frameRate ?: 15)/*ms*/

                            nalUnits.forEach {
                                // The extra milliseconds undo that truncation. At 15 fps, six
                                // frames add 1, 0, 1, 0, 1 and 1+0, giving 66*6+4=400 ms, which is
                                // exactly six frames.
                                var deltaTime: Long = if(sequence % 2L == 0L) 1L else 0L
                                if((sequence + 1L) % 6L == 0L) deltaTime += 1L

                                // IDR slices (types 19 and 20) count as keyframes here. They are written
                                // with the VPS, SPS and PPS in front so the track can be created from it.
                                if (it.header.nalType in 19..20) {
                                    // An IDR missing any of the three sets is dropped. If no IDR
                                    // has been written yet, later slices are dropped too.
                                    if(currentSps != null && currentPps != null && currentVps != null) {
                                        val videoFrame = H265Frame(dts, listOf(currentSps, currentPps, currentVps, it))
                                        if(videoTrack == null) {
                                            videoTrack = writer.createVideoTrack(videoFrame)
                                        }
                                        videoTrack?.let { track ->
                                            writer.addFrame(track, videoFrame)
                                            idrFound = true
                                            dts += deltaPTS + deltaTime
                                            sequence++
                                            sps = null
                                            pps = null
                                            vps = null
                                        }
                                    }

                                } else if (it.header.nalType == NalType.NON_IDR_SLICE.value && idrFound) {
                                    val videoFrame = H265Frame(dts, listOf(it))
                                    videoTrack?.let { track ->
                                        writer.addFrame(track, videoFrame)
                                        dts += deltaPTS + deltaTime
                                        sequence++
                                    }
                                }
                            }
                        }
                    } else if (packetType == StreamCodec.H264.value) {
                        val nalUnits = NalUnit.splitNalUnits(mediaData)
                        if(nalUnits != null) {
                            if(frameRate == null) {
                                frameRate = nalUnits.firstOrNull {
                                    it.isSps
                                }?.let {
                                    SpsInfo.parse(it)?.frameRate?.ratio
                                }
                            }

                            if (sps == null) { sps = nalUnits.firstOrNull { it.isSps } }
                            if (pps == null) { pps = nalUnits.firstOrNull { it.isPps } }

                            // Parameter sets as known before this packet's slices are written
                            val currentSps = sps
                            val currentPps = pps

                            val deltaPTS = 1000 / (frameRate ?: 15)/*ms*/

                            nalUnits.forEach {
                                var deltaTime: Long = if(sequence % 2L == 0L) 1L else 0L
                                if((sequence + 1L) % 6L == 0L) deltaTime += 1L

                                // H.264 has no VPS, so only SPS and PPS have to be present before
                                // the IDR slice.
                                if (it.header.nalType == NalType.SLICE_IDR.value) {
                                    if(currentSps != null && currentPps != null) {
                                        val videoFrame = H264Frame(dts, listOf(currentSps, currentPps, it))
                                        if(videoTrack == null) {
                                            videoTrack = writer.createVideoTrack(videoFrame)
                                        }
                                        videoTrack?.let { track ->
                                            writer.addFrame(track, videoFrame)
                                            idrFound = true
                                            dts += deltaPTS + deltaTime
                                            sequence++
                                            sps = null
                                            pps = null
                                        }
                                    }

                                } else if (it.header.nalType == NalType.NON_IDR_SLICE.value && idrFound) {
                                    val videoFrame = H264Frame(dts, listOf(it))
                                    videoTrack?.let { track ->
                                        writer.addFrame(track, videoFrame)
                                        dts += deltaPTS + deltaTime
                                        sequence++
                                    }
                                }
                            }
                        }
                    } else if (packetType == StreamCodec.AAC.value) {
                        // Audio is written only after a video PTS has set the base. For example, a
                        // PTS of 5000 with a base of 4200 gives a frame time of 800.
                        val adtsFrames = AdtsFrame.parseFrames(mediaData)
                        val basePTS = firstPTS
                        if (basePTS != null && PTS != null && adtsFrames!= null && adtsFrames.isNotEmpty()) {
                            val deltaPTS = PTS - basePTS // note: ms
                            val audioFrame = AacFrame(deltaPTS, adtsFrames)
                            // The base passed here is the raw first video PTS, while the video
                            // track is timed by the synthetic dts.
                            audioWriter.writeAudioFrame(audioFrame, videoTrack, basePTS)
                        }
                    }
                }
            })

            // Each file gets a new demuxer, but the handler state above carries over from one file
            // to the next.
            demuxer.parse(inputFile)
        }

        // Runs once, after every file has been parsed.
        writer.reset()
    }

}
