/*
 * Maps the player's resolution choices onto the streaming library's channel quality levels,
 * translating each resolution to one fixed level.
 */
package app.player

import streaming.ChannelQualityType

abstract class QualityMapper {

    companion object {
        fun Resolution.toSdkQuality(): ChannelQualityType = when (this) {
            Resolution.Auto -> ChannelQualityType.Auto
            Resolution.HD -> ChannelQualityType.Highest
            Resolution.MD -> ChannelQualityType.High
            Resolution.SD -> ChannelQualityType.Medium
        }
    }
}
