/*
 * Static lookup tables from enum ordinals to case numbers: Audio 1 and Video 2 for TrackKind, LIVE
 * 1 and ENDED 2 for WebRTC MediaStreamTrack.State, every other ordinal left at 0.
 */
package unnamed;

import org.webrtc.MediaStreamTrack;

public abstract class TrackStateSwitchMap {
    public static final int[] $SwitchMap$unnamed$TrackKind;
    public static final int[] $SwitchMap$org$webrtc$MediaStreamTrack$State;

    static {
        int[] kinds = new int[TrackKind.values().length];
        try {
            kinds[TrackKind.Audio.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kinds[TrackKind.Video.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$TrackKind = kinds;
        int[] states = new int[MediaStreamTrack.State.values().length];
        try {
            states[MediaStreamTrack.State.LIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[MediaStreamTrack.State.ENDED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$MediaStreamTrack$State = states;
    }
}
