// Stand-in for org.webrtc.AudioTrack (the native WebRTC SDK, which cannot load here): a local or remote audio
// track; its volume is kept (no audio is played).
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    private volatile double volume = 1.0;

    AudioTrack(String id) { super(id, AUDIO_TRACK_KIND); }

    public void setVolume(double volume) { this.volume = volume; }
}
