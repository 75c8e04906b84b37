/*
 * Audio chunk that carries raw PCM bytes with their timestamp and format. It always passes
 * PCM_S16LE to the superclass.
 */
package unnamed;

public final class PcmChunk extends AudioChunk {
    public final byte[] data;
    public final int sampleRate;
    public final int channelCount;
    public final int bytesPerFrame;

    public PcmChunk(long presentationTimeUs, byte[] data, int sampleRate, int channelCount, int bytesPerFrame) {
        super(presentationTimeUs, AudioEncoding.PCM_S16LE);
        // data must be non-null, and the array is stored without copying.
        if (data == null) throw new NullPointerException();
        this.data = data;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bytesPerFrame = bytesPerFrame;
    }
}
