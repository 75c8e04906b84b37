// Stand-in for io.agora.rtc2.RecorderStreamInfo (Agora RTC SDK, AAR-only): the stream a recorder records.
package io.agora.rtc2;

public class RecorderStreamInfo {
    public String channelId;
    public int uid;

    public RecorderStreamInfo(String channelId, int uid) {
        this.channelId = channelId;
        this.uid = uid;
    }
}
