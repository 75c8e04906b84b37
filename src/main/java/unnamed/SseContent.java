/*
 * Content wrapper for server-sent events. Length, content type and body come from the delegate.
 * The headers are a copy of the delegate's, with Accept set to a default media type and
 * Cache-Control set to no-store. It also keeps a timeout and two flags.
 */
package unnamed;

public final class SseContent extends BaseSessionInfo {
    public final BaseSessionInfo delegate;
    public final long timeout;
    public final boolean chunked;
    public final boolean compressed;
    public final ImmutableHeaders headers;

    @Override
    public final Long getContentLength() {
        return this.delegate.getContentLength();
    }

    @Override
    public final ContentTypeValue getContentType() {
        return this.delegate.getContentType();
    }

    @Override
    public final HeaderMap getHeaders() {
        return this.headers;
    }

    @Override
    public final ContentBody getBody() {
        return this.delegate.getBody();
    }

    @Override
    public final String toString() {
        return "SSEClientContent";
    }

    /**
     * keepAlive is stored as chunked and withMarkup as compressed.
     */
    public SseContent(long timeout, boolean keepAlive, boolean withMarkup, BaseSessionInfo delegate) {
        super();
        this.delegate = delegate;
        this.timeout = timeout;
        this.chunked = keepAlive;
        this.compressed = withMarkup;
        HeaderListBuilder builder = new HeaderListBuilder(7);
        builder.appendAll(delegate.getHeaders());
        MediaTypeConstant acceptedType = MediaTypes.defaultType;
        // Both entries are set after the delegate's headers are copied in, so they are applied
        // last.
        builder.set("Accept", acceptedType.toString());
        builder.set("Cache-Control", "no-store");
        this.headers = builder.build();
    }
}
