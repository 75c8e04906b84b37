package aws.credentials

import credentials.CredentialProvider
import minerix.MediaType

/**
 * Every call builds a new provider; lookups go through StsCredentialCache with these same
 * arguments.
 */
object CredentialsProviders

fun CredentialsProviders.createCredentialsProvider(region: String, type: MediaType, isOwner: Boolean, groupId: Int, userId: Int): CredentialProvider {
  return SessionCredentialsProvider(region, type, isOwner, groupId, userId)
}
