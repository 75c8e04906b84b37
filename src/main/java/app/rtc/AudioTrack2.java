/*
 * A MediaTrack subtype that declares no members of its own.
 */
package app.rtc;

public interface AudioTrack2 extends MediaTrack {
}
