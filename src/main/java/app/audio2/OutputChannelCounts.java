/*
 * Translates a numeric channel configuration into an output channel mask through the
 * ChannelConfiguration enum; outputChannelCount only forwards to outputChannelCountOf.
 */
package app.audio2;

import audio.adts.ChannelConfiguration;

public abstract class OutputChannelCounts {
    public static final int outputChannelCount(int value) {
        return outputChannelCountOf(value);
    }

    // Maps a channel configuration value to an output channel mask; unknown layouts give 1.
    public static final int outputChannelCountOf(int value) {
        // fromValue picks the enum constant, so a value that maps to CHANNELS_2 yields 12, while a
        // constant not listed below falls to the default.
        ChannelConfiguration configuration = ChannelConfiguration.Companion.fromValue(value);
        switch (configuration) {
            case CHANNELS_1:
                return 4;
            case CHANNELS_2:
                return 12;
            case CHANNELS_3:
                return 28;
            case CHANNEL_4:
                return 204;
            case CHANNEL_5:
                return 1052;
            case CHANNEL_5_1:
                return 252;
            default:
                return 1;
        }
    }
}
