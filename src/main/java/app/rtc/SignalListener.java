/*
 * Receives a signaling message as a single string through onSignal.
 */
package app.rtc;

public interface SignalListener {
    void onSignal(String message);
}
