package app.rtc;

/**
 * downloadedBytes is a long so large totals fit; percent and speed are ints.
 */
public interface ConnectionStatsListener {
    void onProgress(int percent, int speed, long downloadedBytes);

    void onReset();

    void onSizeChanged(int width, int height);
}
