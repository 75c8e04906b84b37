package app.mp4

import bitstream.NalUnit

/**
 * Parameter sets and first-key-frame flag kept between filterKeyFrameNalus calls.
 */
data class NaluKeyFrameExtraDataCache(
    var sps:NalUnit? = null,
    var pps:NalUnit? = null,
    var vps:NalUnit? = null,
    var hasFirstKeyFrame: Boolean = false
)
