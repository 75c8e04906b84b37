/*
 * Passes an entire input to a single track. c checks the start of the stream against
 * fileSignature, and e creates that track and tags it with mimeType. b then copies the input into
 * the track in chunks of up to BUFFER_SIZE bytes until a read returns -1, and then calls
 * trackOutput.a once with the total byte count. e must run before b, because state starts at 0 and
 * b reports an illegal state there.
 */
package unnamed;

public final class MagicHeaderExtractor implements br4 {
    /**
     * Byte count passed to each trackOutput.f call in b.
     */
    private static final int BUFFER_SIZE = 1024;
    private static final int STATE_READY = 1;
    private static final int STATE_READ_SAMPLES = 2;
    public int sampleBytesRead;
    /**
     * 0 until e runs, then STATE_READY. It becomes STATE_READ_SAMPLES once the input is exhausted,
     * after which b returns -1.
     */
    public int state;
    public dr4 extractorOutput;
    public xnb trackOutput;
    public final int fileSignature;
    public final int fileSignatureLength;
    public final String mimeType;

    public MagicHeaderExtractor(int fileSignature, int fileSignatureLength, String mimeType) {
        this.fileSignature = fileSignature;
        this.fileSignatureLength = fileSignatureLength;
        this.mimeType = mimeType;
    }

    /**
     * Once state has left STATE_READY, a nonzero position is ignored, so only position 0 restarts
     * reading after the input was consumed.
     */
    @Override
    public final void a(long position, long timeUs) {
        if (position != 0L && state != STATE_READY) {
            return;
        }
        state = STATE_READY;
        sampleBytesRead = 0;
    }

    /**
     * Example: reads of 1024, 1024 and 500 bytes raise sampleBytesRead to 2548. The following -1
     * passes 2548 to trackOutput.a, and the count resets to 0.
     */
    @Override
    public final int b(cr4 input, w65 positionHolder) {
        int state = this.state;
        if (state != STATE_READY) {
            if (state == STATE_READ_SAMPLES) {
                return -1;
            }
            StateErrors.illegalState();
            return 0;
        }
        xnb trackOutput = this.trackOutput;
        int read = trackOutput.f(input, BUFFER_SIZE, true);
        if (read == -1) {
            this.state = STATE_READ_SAMPLES;
            this.trackOutput.a(0L, 1, sampleBytesRead, 0, null);
            sampleBytesRead = 0;
            return 0;
        }
        sampleBytesRead += read;
        return 0;
    }

    /**
     * Reads exactly fileSignatureLength bytes and compares buffer.G() with fileSignature. syd.q is
     * given false when either value is -1.
     */
    @Override
    public final boolean c(cr4 input) {
        int length = this.fileSignatureLength;
        int signature = this.fileSignature;
        syd.q(signature != -1 && length != -1);
        f99 buffer = new f99(length);
        byte[] data = buffer.a;
        ((p93) input).n(data, 0, length, false);
        return buffer.G() == signature;
    }

    @Override
    public final void e(dr4 output) {
        this.extractorOutput = output;
        xnb newTrackOutput = trackOutput = output.y(1024, 4);
        uj5 formatBuilder = new uj5();
        String mimeType = this.mimeType;
        formatBuilder.l = td8.n(mimeType);
        formatBuilder.m = td8.n(mimeType);
        TrackFormats.publish(formatBuilder, newTrackOutput);
        this.extractorOutput.u();
        this.extractorOutput.A(new cva());
        state = STATE_READY;
    }

    @Override
    public final void release() {
    }
}
