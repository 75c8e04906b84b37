/*
 * Wraps an Android MediaCodec that either decodes AAC to 16-bit PCM or encodes PCM to AAC;
 * configure picks the direction once from the input format. process sends each frame down the
 * matching path, and each output frame goes to the listener set through setListener; when no
 * listener is set, outputs are drained and discarded. configure must run before process and can
 * run again only after release clears the codec. Each call queues input and then drains whatever
 * output is ready within 200 µs, so output can trail input by several calls.
 */
package media.aac

import android.media.MediaCodec
import android.media.MediaFormat
import app.codec.CodecEngine
import app.codec.CodecOptions
import app.codec.FrameProcessor
import app.media.frame.AacFrame
import app.media.frame.AudioFormat
import app.media.frame.CodedFrame
import app.media.frame.Pcm16Frame
import app.media.frame.PcmuFrame
import app.media.frame.convert
import audio.adts.AdtsFixedHeader
import audio.adts.AdtsFrame
import audio.adts.AdtsFrameHeader
import audio.adts.AdtsVariableHeader
import audio.adts.SampleRateIndex
import java.nio.ByteBuffer
import logging.Logger

/** MediaCodecのラッパー */
class AacEngine(id: String) : CodecEngine {
  /**
   * tag joins TAG_PREFIX and the engine id and appears inside each message's prefix, while the
   * logger's tag argument stays the class name TAG.
   */
  val tag = "$TAG_PREFIX$id"
  val logPrefix by lazy { "[$tag]" }

  private var codec: MediaCodec? = null
  private var options: CodecOptions? = null
  private var listener: FrameProcessor? = null

  override fun configure(options: CodecOptions) {
    // Configuring twice without release throws IllegalStateException, so a second codec is never
    // created over a live one.
    check(this.codec == null) { "The engine is initialized multiple times." }
    this.options = options
    // Every input format other than AAC selects the encoder.
    this.codec =
            if (options.inputFormat == AudioFormat.AAC) createDecoder(options) else createEncoder(options)
  }

  override fun setListener(delegate: FrameProcessor) {
    this.listener = delegate
  }

  override fun release() {
    // The safe calls skip stop and release when no codec exists. Clearing both fields makes
    // process fail its checks until configure runs again.
    codec?.stop()
    codec?.release()
    codec = null
    options = null
  }

  override fun process(frame: CodedFrame) {
    val mediaCodec = checkNotNull(codec) { "Engine may not be initialized." }
    val options = checkNotNull(options) { "Engine may not be initialized." }
    if (options.inputFormat == AudioFormat.AAC) {
      // A wrong frame type throws IllegalArgumentException out of process, unlike codec errors,
      // which are caught and logged.
      require(frame is AacFrame) { "An audio frame of an incorrect type was entered." }
      decodeAacFrame(frame, mediaCodec)
    } else {
      // PcmuFrame takes the PCM16 path after conversion; any other type, such as an AacFrame in
      // encode mode, is rejected.
      when (frame) {
        is Pcm16Frame -> encodeAacFrame(frame, mediaCodec, options)
        is PcmuFrame -> encodeWrappedFrame(frame, mediaCodec, options)
        else -> throw IllegalArgumentException("An audio frame of an incorrect type was entered.")
      }
    }
  }

  fun createDecoder(options: CodecOptions): MediaCodec {
    Logger.info("$logPrefix Initialize MediaCodec", tag = TAG)
    val mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
    val format = createDecoderFormat(options.sampleRate, options.channels, options.profile)
    // No surface and no crypto are used; flag 0 makes this a decoder, and start makes its buffers
    // available.
    mediaCodec.configure(format, null, null, 0)
    mediaCodec.start()
    return mediaCodec
  }

  fun createDecoderFormat(
          sampleRate: Int,
          channels: Int,
          profile: Int
  ): MediaFormat {
    val format =
            MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels)
    // KEY_IS_ADTS 0 declares input without ADTS headers, so the stream parameters come from the
    // csd-0 bytes built below.
    format.setInteger(MediaFormat.KEY_IS_ADTS, 0)
    // audioプロファイル
    format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile)
    val audioObjectType = profile
    val sampleIndex = SampleRateIndex.fromSampleRate(sampleRate).value
    val channelConfiguration = channels
    // csd-0 is a two-byte AudioSpecificConfig: 5 bits object type, 4 bits sample-rate index, 4
    // bits channel configuration and 3 zero bits. With profile 2, index 4 and 2 channels, high = 2
    // shl 3 or 4 shr 1 = 0x12.
    val high: Byte = (audioObjectType shl 3 or (sampleIndex shr 1)).toByte()
    // toByte keeps only the low 8 bits, so sampleIndex shl 7 leaves just the index's lowest bit in
    // bit 7. For index 4 and 2 channels, 0x210 becomes 0x10.
    val low: Byte = (sampleIndex shl 7 or (channelConfiguration shl 3)).toByte()
    format.setByteBuffer("csd-0", ByteBuffer.wrap(byteArrayOf(high, low)))
    return format
  }

  fun createEncoder(options: CodecOptions): MediaCodec {
    Logger.info("$logPrefix Initialize MediaCodec", tag = TAG)
    val mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
    val format = createEncoderFormat(options.sampleRate, options.channels, options.profile)
    // CONFIGURE_FLAG_ENCODE is what makes this configure call set up an encoder.
    mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
    mediaCodec.start()
    return mediaCodec
  }

  fun createEncoderFormat(
          sampleRate: Int,
          channels: Int,
          profile: Int
  ): MediaFormat {
    val format =
            MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels)
    format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile)
    // If a PCM payload is larger than the input buffer the codec actually provides, put throws;
    // the encode path catches and logs this.
    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2048)
    // Bit rate depends only on sample rate: 8000 Hz gets 24000 bit/s, 16000 Hz gets 32000, and any
    // other rate gets 64000, whatever the channel count.
    val bitrate = when (sampleRate) {
      8000 -> 24000
      16000 -> 32000
      else -> 64000
    }
    format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
    return format
  }

  fun decodeAacFrame(frame: AacFrame, codec: MediaCodec) {
    // An empty adtsFrames list makes first() throw, and the catch turns that into a log line with
    // nothing queued.
    try {
      // Its sample rate and channels label every decoded frame below.
      val adtsFrame = frame.adtsFrames.first()
      // Each ADTS frame goes in on its own, 1024 samples after the one before it.
      frame.adtsFrames.forEachIndexed { i, adts ->
        // Timeout is 200 µs. If no input buffer is free, this ADTS frame is dropped, but pending
        // output is still drained.
        val inputBufferId = codec.dequeueInputBuffer(200L)
        if (inputBufferId >= 0) {
          Logger.verbose("$logPrefix MediaCodec inputBuffer id: $inputBufferId", tag = TAG)
          val inputBuffer = codec.getInputBuffer(inputBufferId)
          inputBuffer?.let {
            it.clear()
            // If the ADTS data exceeds the buffer's space, put throws, which aborts the rest of
            // this frame, including the drain.
            it.put(adts.data)
            // The timestamp is in µs: pts is in ms, and frame i is offset by i·1024 samples. At
            // 48000 Hz, frame 2 adds 2·1024·1000000/48000 = 42666 µs. The multiplication happens
            // in Long before the division.
            val ptsUs = frame.pts * 1000L + i * 1024 * 1_000_000L / adts.sampleRate
            codec.queueInputBuffer(inputBufferId, 0, adts.data.size, ptsUs, 0)
          }
        }
      }
      var outputBufferId: Int
      // Any negative return ends the drain, including a format-changed notice, so the remaining
      // output waits for the next call.
      do {
        val info = MediaCodec.BufferInfo()
        outputBufferId = codec.dequeueOutputBuffer(info, 200L)
        if (outputBufferId >= 0) {
          Logger.verbose("$logPrefix MediaCodec outputBuffer id: $outputBufferId", tag = TAG)
          val outputBuffer = codec.getOutputBuffer(outputBufferId)
          outputBuffer?.let {
            val bytes = ByteArray(info.size)
            it.get(bytes, info.offset, info.size)
            // The PCM timestamp goes back to ms. Sample rate and channel count come from the first
            // ADTS frame, not from the codec's output format.
            val metadata =
                    Pcm16Frame(
                            pts = info.presentationTimeUs / 1000L,
                            payload = bytes,
                            sampleRate = adtsFrame.sampleRate,
                            channelCount = adtsFrame.header.fixedHeader.channelConfiguration,
                            1
                    )
            listener?.process(metadata)
          }
          // Each dequeued output buffer is handed back without rendering, even when it was null or
          // skipped, so the codec keeps free output slots.
          codec.releaseOutputBuffer(outputBufferId, false)
        }
      } while (outputBufferId >= 0)
    } catch (throwable: Throwable) {
      Logger.error("$logPrefix Failed to decode aac frame. cause: ${throwable.message}", tag = TAG)
    }
  }

  fun encodeAacFrame(
          frame: Pcm16Frame,
          codec: MediaCodec,
          options: CodecOptions
  ) {
    try {
      // If no input slot frees up within 200 µs, this PCM frame is dropped, but the drain still
      // runs.
      val inputBufferId = codec.dequeueInputBuffer(200L)
      Logger.verbose("$logPrefix MediaCodec inputBuffer id: $inputBufferId", tag = TAG)
      if (inputBufferId >= 0) {
        val inputBuffer = codec.getInputBuffer(inputBufferId)
        inputBuffer?.let {
          it.clear()
          it.put(frame.payload)
          // The codec receives frame.pts converted from ms to µs.
          codec.queueInputBuffer(inputBufferId, 0, frame.payload.size, frame.pts * 1000L, 0)
        }
      }
      var outputBufferId: Int
      do {
        val info = MediaCodec.BufferInfo()
        outputBufferId = codec.dequeueOutputBuffer(info, 200L)
        Logger.verbose("$logPrefix MediaCodec outputBuffer id: $outputBufferId", tag = TAG)
        if (outputBufferId >= 0) {
          val outputBuffer = codec.getOutputBuffer(outputBufferId)
          // The codec-config buffer is released without being forwarded, so the listener only ever
          // receives audio payloads.
          outputBuffer?.takeIf { (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 }?.let {
            val bytes = ByteArray(info.size)
            it.get(bytes, info.offset, info.size)
            // ADTS stores the object type minus one, so options.profile 2 gives profile 1.
            // mpegVersion 0 marks MPEG-4, and protectionAbsent 1 means no CRC.
            val fixedHeader =
                    AdtsFixedHeader(
                            mpegVersion = 0,
                            protectionAbsent = 1,
                            profile = options.profile - 1,
                            sampleRateIndex =
                            SampleRateIndex.fromSampleRate(frame.sampleRate).value,
                            privateBit = 0,
                            channelConfiguration = frame.channelCount,
                            originality = 0,
                            home = 0
                    )
            // frameLength counts the header plus the payload, so a 371-byte payload without CRC
            // gives 378. bufferFullness 0x7FF marks variable bit rate, and rawDataBlockCount 0
            // means one raw block.
            val adtsFrame =
                    AdtsFrame(
                            header =
                            AdtsFrameHeader(
                                    fixedHeader = fixedHeader,
                                    variableHeader =
                                    AdtsVariableHeader(
                                            copyrightIdBit = 0,
                                            copyrightIdStart = 0,
                                            // the ADTS header is 7 bytes without CRC, 9 bytes with it
                                            frameLength =
                                            (if (fixedHeader.protectionAbsent == 1) 7 else 9) + info.size,
                                            bufferFullness = 0b111_1111_1111,
                                            rawDataBlockCount = 0
                                    )
                            ),
                            data = bytes
                    )
            // Each encoded buffer becomes its own AacFrame holding one ADTS frame, timestamped in
            // ms from the codec's µs time.
            val aacFrame = AacFrame(info.presentationTimeUs / 1000L, listOf(adtsFrame))
            listener?.process(aacFrame)
          }
          codec.releaseOutputBuffer(outputBufferId, false)
        }
      } while (outputBufferId >= 0)
    } catch (throwable: Throwable) {
      // Failures are logged and not rethrown, so the caller sees no error and receives no output
      // for this frame.
      Logger.error("$logPrefix Failed to encode AAC. cause: ${throwable.message}", tag = TAG)
    }
  }

  fun encodeWrappedFrame(
          frame: PcmuFrame,
          codec: MediaCodec,
          options: CodecOptions
  ) {
    // After frame.convert(), the ADTS header's sample rate and channel count come from the
    // converted frame.
    encodeAacFrame(frame.convert(), codec, options)
  }

  companion object {
    private const val TAG_PREFIX = "MCAAC_"
    private val TAG = AacEngine::class.simpleName
  }
}
