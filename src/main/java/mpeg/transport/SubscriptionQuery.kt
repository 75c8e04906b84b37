package mpeg.transport

/**
 * The optional PES header: the flags of bytes 6 and 7, the header data length and PTS/DTS.
 */
class SubscriptionQuery(
    val marker: Int,
    val scramblingControl: Int,
    val priority: Boolean,
    val dataAlignment: Boolean,
    val copyright: Boolean,
    val originalOrCopy: Boolean,
    val ptsFlag: Boolean,
    val dtsFlag: Boolean,
    val escrFlag: Boolean,
    val esRateFlag: Boolean,
    val dsmTrickModeFlag: Boolean,
    val additionalCopyInfoFlag: Boolean,
    val crcFlag: Boolean,
    val extensionFlag: Boolean,
    val pesHeaderDataLength: Int,
    val pts: Long?,
    val dts: Long?,
)
