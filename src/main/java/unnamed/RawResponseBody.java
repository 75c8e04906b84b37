/*
 * ResponseBody that reports back, unchanged, the media type, byte count and source it was
 * constructed with.
 */
package unnamed;

public final class RawResponseBody extends ResponseBody {
    public final MediaType mediaType;
    public final long byteCount;
    public final BufferedSource bodySource;

    public RawResponseBody(MediaType mediaType, long byteCount, BufferedSource bodySource) {
        super();
        this.mediaType = mediaType;
        this.byteCount = byteCount;
        this.bodySource = bodySource;
    }

    @Override
    public final long contentLength() {
        // Returns the constructor's byteCount without checking it against what bodySource holds.
        return this.byteCount;
    }

    @Override
    public final MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public final BufferedSource source() {
        return this.bodySource;
    }
}
