/*
 * Maps a PixelFormat to an integer code for native use: YUV420P gives 2 and RGBA8888 gives 1.
 * toFormatCode only delegates to toNativeFormat.
 */
package app.video.ffmpeg;

import app.media.frame.PixelFormat;

import kotlin.NoWhenBranchMatchedException;

public abstract class ImageFormatConverter {
    public static final int toFormatCode(PixelFormat pixelFormat) {
        return toNativeFormat(pixelFormat);
    }

    public static final int toNativeFormat(PixelFormat pixelFormat) {
        switch (pixelFormat) {
            case YUV420P:
                return 2;
            case RGBA8888:
                return 1;
            // Any other PixelFormat constant throws NoWhenBranchMatchedException.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
