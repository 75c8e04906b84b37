/*
 * Recorder contract with prepare and stop, a Pcm16Frame listener, and a sample-rate and
 * channel-count format.
 */
package app.audio2;

import app.media.frame.Pcm16Frame;

public interface AudioRecorder2 {
    public  void prepare();

    public  void setListener(Pcm16Frame listener);
    public  void setFormat(int sampleRate, int channelCount);

    public  void stop();
}
