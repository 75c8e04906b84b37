/*
 * Pairs a scan header with body bytes. EMPTY holds an UNKNOWN-type header and a zero-length body.
 */
package unnamed;

public final class FrameResult {
    public static final FrameResult EMPTY = new FrameResult(new ScanState(MediaType2.UNKNOWN, 0, false, false, false, null, 48), new byte[0]);
    public final ScanState header;
    public final byte[] body;

    public FrameResult(ScanState scanState, byte[] body) {
        this.header = scanState;
        this.body = body;
    }
}
