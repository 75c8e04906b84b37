// Stand-in for io.agora.rtc2.RtcConnection (Agora RTC SDK, AAR-only): a channel name and local uid.
package io.agora.rtc2;

public class RtcConnection {
    public String channelId;
    public int localUid;

    public RtcConnection(String channelId, int localUid) {
        this.channelId = channelId;
        this.localUid = localUid;
    }
}
