// Stand-in for io.agora.rtc2.ChannelMediaOptions (Agora RTC SDK, AAR-only): the options the app's
// engine wrapper sets; null means "leave as is".
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Boolean publishCameraTrack, publishSecondaryCameraTrack, enableAudioRecordingOrPlayout,
            publishMicrophoneTrack, publishScreenCaptureVideo, autoSubscribeAudio, autoSubscribeVideo,
            isAudioFilterable, startPreview;
    public Integer clientRoleType, audienceLatencyLevel, channelProfile;
    public String token;
}
