package a4x.http;

import kotlin.coroutines.Continuation;

/**
 * A provider of the access token.
 */
public interface TokenProvider {
    /**
     *
     * @param region - region code
     * @param audit - If `true`, the token was about to use to do some data change operation such as write, delete, update.
     * @param reuse - If `true`, peek a cached token without generating a new one if existed and not expired.
     * @return the token or null if token is not generated or need to log in
     */
    public Object getToken (String region, boolean audit, boolean reuse, Continuation cont);

    public abstract static class TokenProviderDefaults {
        /**
         * Fills in omitted arguments before delegating. Mask flag 2 resets audit to false and flag
         * 4 resets reuse to false, so mask 6 sets both to false. A non-null handler always throws.
         */
        public static Object getToken(TokenProvider _this, String region, boolean audit, boolean reuse, Continuation cont, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getServiceToken");
            } else {
                if ((mask & 2) != 0) {
                    audit = false;
                }

                if ((mask & 4) != 0) {
                    reuse = false;
                }

                return _this.getToken(region, audit, reuse, cont);
            }
        }
    }
}
