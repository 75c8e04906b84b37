package com.melsatra.nv_video_editor;

/**
 * Waits for the encoder's drain thread to end.
 */
public final class DrainThreads {
    private static final long STOP_TIMEOUT_MS = 5000L;

    private DrainThreads() {
    }

    /**
     * Whether the drain thread ended within the stop timeout.
     */
    public static boolean awaitStopped(EncoderDrainThread drain) {
        try {
            drain.join(STOP_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return !drain.isAlive();
    }
}
