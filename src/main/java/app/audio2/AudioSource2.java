package app.audio2;

import Md.l_2;

/**
 * Audio capture source. configure takes a sample rate and channel count and returns a boolean.
 */
public interface AudioSource2 {
    public boolean configure(int sampleRate, int channelCount);

    public void initialize();

    public  void setListener(l_2 l);
}
