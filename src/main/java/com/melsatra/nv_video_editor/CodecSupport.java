package com.melsatra.nv_video_editor;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Finds the device's H.264 encoder that takes its input from a surface.
 */
public final class CodecSupport {
    private static final int COLOR_FORMAT_SURFACE = 2130708361;

    private CodecSupport() {
    }

    /**
     * The first encoder of video/avc that lists the surface colour format, or null.
     */
    public static MediaCodecInfo findH264Encoder() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase("video/avc")) {
                    continue;
                }
                for (int format : info.getCapabilitiesForType(type).colorFormats) {
                    if (format == COLOR_FORMAT_SURFACE) {
                        return info;
                    }
                }
            }
        }
        return null;
    }
}
