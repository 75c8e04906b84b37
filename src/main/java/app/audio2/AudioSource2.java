/*
 * Audio source contract whose configure returns success as a boolean and whose listener is a
 * Kotlin frame callback.
 */
package app.audio2;

import app.media.frame.Pcm16Frame;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AudioSource2 {
    public boolean configure(int sampleRate, int channelCount);

    public void initialize();

    public  void setListener(Function1<? super Pcm16Frame, Unit> l);
}
