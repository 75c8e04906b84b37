package aws.credentials

import credentials.CredentialProvider
import minerix.MediaType

/**
 * Every call builds a new provider; lookups go through StsCredentialCache with these same
 * arguments.
 */
fun CredentialsConfig.createCredentialsProvider(awsRegion: String, awsServiceType: MediaType, secure: Boolean, maxAttempts: Int, backoffMillis: Int): CredentialProvider {
  return SessionCredentialsProvider(awsRegion, awsServiceType, secure, maxAttempts, backoffMillis)
}
