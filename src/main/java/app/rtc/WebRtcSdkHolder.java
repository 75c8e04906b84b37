/*
 * Holds one WebRtcSdk, taken from WebRtcSdkFactory.DEFAULT at class load; getSdk() returns that
 * same instance.
 */
package app.rtc;

import com.melsatra.sdk.webrtc.WebRtcSdk;
import com.melsatra.sdk.webrtc.WebRtcSdkFactory;

public abstract class WebRtcSdkHolder {
    public static final WebRtcSdk sdk = WebRtcSdkFactory.DEFAULT;

    public static final WebRtcSdk getSdk() {
        return sdk;
    }
}
