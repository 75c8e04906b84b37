// Stand-in for io.agora.rtc2.Constants (Agora RTC SDK, AAR-only): the log levels and the video
// source types the app's config mapper and event forwarder read.
package io.agora.rtc2;

public class Constants {
    public enum LogLevel {
        LOG_LEVEL_NONE(0), LOG_LEVEL_INFO(1), LOG_LEVEL_WARN(2), LOG_LEVEL_ERROR(4), LOG_LEVEL_FATAL(8);

        private final int value;

        LogLevel(int value) { this.value = value; }

        public static int getValue(LogLevel level) { return level.value; }
    }

    public enum VideoSourceType {
        VIDEO_SOURCE_CAMERA_PRIMARY(0), VIDEO_SOURCE_CAMERA_SECONDARY(1), VIDEO_SOURCE_SCREEN_PRIMARY(2),
        VIDEO_SOURCE_REMOTE(9), VIDEO_SOURCE_UNKNOWN(100);

        public final int value;

        VideoSourceType(int value) { this.value = value; }

        public int getValue() { return value; }
    }
}
