/*
 * Common track contract: report its kind, enable or disable it, and stop it.
 */
package app.rtc;

public interface MediaTrack {
    MediaKind getKind();

    void setEnabled(boolean enabled);

    void stop();
}
