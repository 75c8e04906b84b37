package app.audio2;

import audio.adts.ChannelConfiguration;

public abstract class InputChannelCounts {
    /**
     * Delegates to channelCountOf; the result is a channel mask value, not a number of channels.
     */
    public static final int inputChannelCount(int value) {
        return channelCountOf(value);
    }

    // Maps a channel configuration value to an input channel mask (16 mono, 12 stereo, 1 otherwise).
    public static final int channelCountOf(int value) {
        ChannelConfiguration configuration = ChannelConfiguration.Companion.fromValue(value);
        switch (configuration) {
            case CHANNELS_1:
                return 16;
            case CHANNELS_2:
                return 12;
            default:
                return 1;
        }
    }
}
