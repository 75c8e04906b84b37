/*
 * Response value holding the originating request, request and response body accessors, headers and
 * a status code, exposing the request, headers and status through BaseResponse's getters.
 */
package unnamed;

public final class ResponseResult extends BaseResponse {
    public final RequestEntity request;
    public final CacheAccessor requestBody;
    public final CacheAccessor responseBody;
    public final KeyStore headers;
    /**
     * Boxed, so the value returned by getStatusCode may be null.
     */
    public final Integer statusCode;

    public ResponseResult(RequestEntity request, CacheAccessor requestBody,
                          CacheAccessor responseBody, KeyStore headers,
                          Integer statusCode) {
        this.request = request;
        this.requestBody = requestBody;
        this.responseBody = responseBody;
        this.headers = headers;
        this.statusCode = statusCode;
    }

    @Override
    public final Integer getStatusCode() {
        return statusCode;
    }

    @Override
    public final KeyStore getHeaders() {
        return headers;
    }

    @Override
    public final RequestBase getBody() {
        // Returns the stored request entity as the body.
        return request;
    }
}
