/*
 * Read-only request view that forwards each accessor to another HttpRequestView. In every accessor
 * both switch branches make the same delegate call, so the result never depends on variant.
 */
package unnamed;

public final class DelegatingHttpRequest implements HttpRequestView {

    /**
     * Only checked by the switches, and every branch of each switch has the same outcome.
     */
    public final int variant;

    public final HttpRequestView fn;

    /**
     * The call argument is not stored; only the delegate and the variant are kept.
     */
    public DelegatingHttpRequest(ClientCall call, HttpRequestView fn, int variant) {
        this.variant = variant;
        this.fn = fn;
    }

    @Override
    public final BaseSessionInfo getContent() {
        int variant = this.variant;
        HttpRequestView fn = this.fn;
        switch (variant) {
            case 0:
                return fn.getContent();
            default:
                return fn.getContent();
        }
    }

    @Override
    public final HeaderMap getHeaders() {
        int variant = this.variant;
        // The headers are read through HttpMessageView. This assignment compiles only because
        // HttpRequestView is a subtype of it.
        HttpMessageView fn = this.fn;
        switch (variant) {
            case 0:
                return fn.getHeaders();
            default:
                return fn.getHeaders();
        }
    }

    @Override
    public final RequestAttributes getAttributes() {
        int variant = this.variant;
        HttpRequestView fn = this.fn;
        switch (variant) {
            case 0:
                return fn.getAttributes();
            default:
                return fn.getAttributes();
        }
    }

    @Override
    public final CoroutineContextHandle getCoroutineContext() {
        int variant = this.variant;
        HttpRequestView fn = this.fn;
        switch (variant) {
            case 0:
                return fn.getCoroutineContext();
            default:
                return fn.getCoroutineContext();
        }
    }

    @Override
    public final RequestMethod getMethod() {
        int variant = this.variant;
        HttpRequestView fn = this.fn;
        switch (variant) {
            case 0:
                return fn.getMethod();
            default:
                return fn.getMethod();
        }
    }

    @Override
    public final ServerAddress getUrl() {
        int variant = this.variant;
        HttpRequestView fn = this.fn;
        switch (variant) {
            case 0:
                return fn.getUrl();
            default:
                return fn.getUrl();
        }
    }
}
