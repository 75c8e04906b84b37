/*
 * Two checks decide retrying: one after an exception, one after a response.
 */
package unnamed;

public interface RetryPolicy {
    boolean shouldRetryOnException(Exception exception);
    boolean shouldRetryOnResponse(ResponseData responseData);
}
