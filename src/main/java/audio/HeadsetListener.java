/*
 * Callback taking a boolean for headset state changes, plus release and stop notices.
 */
package audio;

public interface HeadsetListener {
    void onHeadsetStateChanged(boolean connected);

    void onRelease();

    void onStopped();
}
