// Stand-in for io.agora.rtc2.LeaveChannelOptions (Agora RTC SDK, AAR-only).
package io.agora.rtc2;

public class LeaveChannelOptions {
    public boolean stopAudioMixing = true, stopAllEffect = true, stopMicrophoneRecording = true;
}
