package app.rtc;

/**
 * Told of a video sink's frames: the first one (reset), size changes, and each frame's size and time (ms).
 */
public interface ConnectionStatsListener {
    void onProgress(int width, int height, long time);

    void onReset();

    void onSizeChanged(int width, int height);
}
