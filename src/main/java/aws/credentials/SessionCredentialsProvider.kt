/*
 * Bridges a suspending credential cache to the AWS SDK. fetchSession and refreshSession hand off
 * to StsCredentialCache, keyed by all five constructor values. getCredentials and refresh block on
 * those calls for SDK callers. getCredentials rewraps the cached Credentials as
 * SessionCredentials, so the SDK also receives the session token.
 */
package aws.credentials

import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import credentials.CredentialProvider
import credentials.Credentials
import kotlinx.coroutines.runBlocking
import minerix.MediaType
import minerix.StsCredentialCache

class SessionCredentialsProvider(val awsRegion: String,
                                 private val awsServiceType: MediaType,
                                 val secure: Boolean,
                                 val maxAttempts: Int,
                                 private val backoffMillis: Int) : AWSCredentialsProvider, CredentialProvider {
  /**
   * Invalidates the cache entry that matches this provider's five settings.
   */
  override suspend fun refreshSession() {
    StsCredentialCache.invalidate(awsRegion, awsServiceType, secure, maxAttempts, backoffMillis)
  }

  override suspend fun fetchSession(): Credentials {
    return StsCredentialCache.getCredentials(awsRegion, awsServiceType, secure, maxAttempts, backoffMillis)
  }

  // The AWS SDK expects blocking calls, so the suspending lookups are run to completion here.
  override fun getCredentials(): AWSCredentials = runBlocking {
    val credentials = fetchSession()
    // Copies the fields into SessionCredentials because that type implements the AWS interface,
    // which the plain Credentials type is not shown to do.
    SessionCredentials(credentials.accessKey, credentials.secretKey, credentials.sessionKey, credentials.expiration)
  }

  /**
   * The trailing Unit makes the runBlocking result Unit, which matches the SDK's refresh that
   * returns nothing.
   */
  override fun refresh() = runBlocking { refreshSession(); Unit }
}
