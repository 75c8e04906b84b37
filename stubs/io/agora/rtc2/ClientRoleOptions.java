// Stand-in for io.agora.rtc2.ClientRoleOptions (Agora RTC SDK, AAR-only).
package io.agora.rtc2;

public class ClientRoleOptions {
    public int audienceLatencyLevel;
}
