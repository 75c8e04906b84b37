/*
 * Builds the MQTT client for a client id, group-id parser, credential provider and endpoint, and
 * only accepts a SessionCredentialsProvider.
 */
package obsavio

import credentials.CredentialProvider
import app.device4.ValueParser
import app.iot.aws.ClientId
import app.device6.MqttClient
import aws.credentials.SessionCredentialsProvider

/** Receiver of the MQTT client factory. */
object MqttClientFactory

internal fun MqttClientFactory.create(
    clientId: ClientId,
    groupIdProvider: ValueParser,
    credentialProvider: CredentialProvider,
    atsEndpoint: String,
): MqttClient {
    // Any other credential provider type throws IllegalArgumentException before a client is
    // constructed.
    require(credentialProvider is SessionCredentialsProvider) { "Must use AWSSTSCredentialsProvider" }
    return ObsaVioClient(clientId, groupIdProvider, credentialProvider, atsEndpoint)
}
