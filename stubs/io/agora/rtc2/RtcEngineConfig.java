// Stand-in for io.agora.rtc2.RtcEngineConfig (Agora RTC SDK, AAR-only): the fields the app's
// config mapper fills.
package io.agora.rtc2;

import android.content.Context;

public class RtcEngineConfig {
    public static class LogConfig {
        public int level;
        public String filePath;
        public int fileSizeInKB = 2048;
    }

    public Context mContext;
    public String mAppId;
    public int mAreaCode;
    public int mChannelProfile;
    public int mAudioScenario;
    public boolean mDomainLimit;
    public boolean mAutoRegisterAgoraExtensions;
    public IRtcEngineEventHandler mEventHandler;
    public LogConfig mLogConfig = new LogConfig();

    public LogConfig getLogConfig() { return mLogConfig; }
}
