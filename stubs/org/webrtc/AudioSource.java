// Stand-in for org.webrtc.AudioSource (the native WebRTC SDK, which cannot load here): the local audio source the
// factory makes (no microphone is read).
package org.webrtc;

public class AudioSource extends MediaSource {
}
