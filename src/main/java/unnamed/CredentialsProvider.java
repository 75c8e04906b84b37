/*
 * Supplies credentials to the AWS SDK by running a credentials request that carries this
 * provider's settings, and blocking until it completes.
 */
package unnamed;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;

public final class CredentialsProvider implements AWSCredentialsProvider {
    public final CredentialSource source;
    public final boolean forceRefresh;
    public final int connectionTimeout;
    public final int maxErrorRetry;

    public final String key;

    public CredentialsProvider(String key, CredentialSource source, boolean forceRefresh, int connectionTimeout, int maxErrorRetry) {
        // Rejects a null key at construction with a NullPointerException.
        key.getClass();
        this.key = key;
        this.source = source;
        this.forceRefresh = forceRefresh;
        this.connectionTimeout = connectionTimeout;
        this.maxErrorRetry = maxErrorRetry;
    }

    @Override
    public AWSCredentials getCredentials() {
        // Blocks the calling thread until the request finishes, then casts its result to
        // AWSCredentials.
        return (AWSCredentials) CoroutineLauncher.runBlocking(EmptyCoroutineContext.INSTANCE, new CredentialsRequest(this, null, 1));
    }
}
