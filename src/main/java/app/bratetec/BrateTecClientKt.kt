/*
 * Builds a ShadowClient from a generic CredentialProvider. Only a SessionCredentialsProvider is
 * accepted; it is cast to the AWS SDK credentials interface and handed to BrateTecClient with the
 * endpoint. Any other provider type throws IllegalArgumentException.
 */
package app.bratetec

import aws.credentials.SessionCredentialsProvider
import com.amazonaws.auth.AWSCredentialsProvider
import credentials.CredentialProvider
import shadow.client.ShadowClient

/** Receiver of the shadow client factory. */
object ShadowClientFactory

public fun ShadowClientFactory.createShadowClient(
    credentialProvider: CredentialProvider,
    atsEndpoint: String
): ShadowClient {
    return when (credentialProvider) {
        is SessionCredentialsProvider ->
            BrateTecClient(
                credentialProvider = credentialProvider as AWSCredentialsProvider,
                atsEndpoint = atsEndpoint
            )
        else -> {
            throw IllegalArgumentException("Must use AWSSTSCredentialsProvider")
        }
    }
}
