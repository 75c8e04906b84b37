package app.media.sync

/** A track the [Muxer] made, under the index it gave; the kind tells which frames it takes. */
sealed class TrackHandle(val id: Int)

/** H.264 video, sized from the key frame's SPS. */
class KeyVideoTrack(id: Int, val width: Int, val height: Int) : TrackHandle(id)

/** H.265 video, sized from the key frame's SPS. */
class HevcVideoTrack(id: Int, val width: Int, val height: Int) : TrackHandle(id)

class AacTrack(id: Int, val channelCount: Int, val sampleRate: Int) : TrackHandle(id)

/** PCM (16-bit or mu-law) audio. */
class PcmTrack(id: Int, val sampleRate: Int) : TrackHandle(id)
