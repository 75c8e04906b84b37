package com.melsatra.nv_video_editor;

/**
 * Checks a finished export's video track against the plan.
 */
public final class OutputProbe {
    private OutputProbe() {
    }

    /**
     * Returns why the track does not follow the plan, or null. A width or height of 0 is unknown
     * and not compared; the duration may differ from the plan's by up to two frames.
     */
    public static String checkDuration(int requestedWidth, int requestedHeight, long expectedDurationUs,
                                       int frameRate, int actualWidth, int actualHeight, long durationUs) {
        if ((actualWidth != 0 && actualWidth != requestedWidth)
                || (actualHeight != 0 && actualHeight != requestedHeight)) {
            return "Native output size " + actualWidth + "x" + actualHeight
                    + " does not match the requested " + requestedWidth + "x" + requestedHeight + ".";
        }
        long toleranceUs = 2L * 1000000L / Math.max(1, frameRate);
        if (Math.abs(durationUs - expectedDurationUs) > toleranceUs) {
            return "Native output duration " + durationUs + " us does not match the requested "
                    + expectedDurationUs + " us.";
        }
        return null;
    }
}
