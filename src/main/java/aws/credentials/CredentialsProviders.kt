/*
 * Gives CredentialsConfig a factory extension that builds a SessionCredentialsProvider from a
 * region, a media type and three further values, passed in order.
 */
package aws.credentials

import credentials.CredentialProvider
import minerix.MediaType

/** Receiver of the credentials provider factory. */
object CredentialsConfig

fun CredentialsConfig.createCredentialsProvider(region: String, type: MediaType, isOwner: Boolean, groupId: Int, userId: Int): CredentialProvider {
  return SessionCredentialsProvider(region, type, isOwner, groupId, userId)
}
