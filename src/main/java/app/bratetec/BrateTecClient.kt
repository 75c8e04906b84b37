/*
 * Adapts the AWS IoT Data SDK to the ShadowClient interface. Each call builds a request for a
 * named thing shadow and runs it on the SDK client. It then copies the reply's payload buffer into
 * a byte array and parses that as a ShadowDocument. The SDK client is built during construction,
 * so a bad endpoint fails when the object is made rather than on first use. Any failure inside a
 * call is rethrown as a ShadowReadException or ShadowWriteException.
 */
package app.bratetec

import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.services.iotdata.AWSIotDataClient
import com.amazonaws.services.iotdata.model.GetThingShadowRequest
import com.amazonaws.services.iotdata.model.GetThingShadowResult
import com.amazonaws.services.iotdata.model.UpdateThingShadowRequest
import com.amazonaws.services.iotdata.model.UpdateThingShadowResult
import iot.shadow.ShadowDocument
import shadow.client.ShadowClient
import shadow.client.ShadowReadException
import shadow.client.ShadowWriteException
import java.nio.ByteBuffer

// Very thin wrapper on the actual aws sdk.
internal class BrateTecClient(
    credentialProvider: AWSCredentialsProvider,
    atsEndpoint: String
) : ShadowClient {

    /**
     * The check is a plain substring test, so any endpoint whose text contains "ats" anywhere
     * passes; any other endpoint makes construction throw.
     */
    private val client = if (atsEndpoint.contains("ats")) {
        AWSIotDataClient(credentialProvider).apply {
            setEndpoint(atsEndpoint)
        }
    } else {
        throw IllegalArgumentException("Symantec certificates have been deprecated, Please use 'ats' endpoint.")
    }

    override suspend fun getShadow(name: String): ShadowDocument {
        try {
            val request = GetThingShadowRequest().apply {
                thingName = name
            }

            val thingShadow: GetThingShadowResult = client.getThingShadow(request)
            // remaining() counts the bytes between the buffer's position and limit, so only the
            // unread payload is copied.
            val remaining = thingShadow.payload.remaining()
            val bytes: ByteArray = ByteArray(remaining)
            thingShadow.payload.get(bytes, 0, remaining)

            return ShadowDocument.fromJsonString(bytes.decodeToString())
        } catch (e: Throwable) {
            // Read failures put the thing name in brackets ahead of the cause's message, while
            // write failures below pass on only the message.
            throw ShadowReadException("[$name] ${e.message}")
        }
    }

    override suspend fun updateShadow(name: String, document: ShadowDocument): ShadowDocument {
        try {
            val request = UpdateThingShadowRequest().apply {
                thingName = name
                payload = ByteBuffer.wrap(document.toJsonString().encodeToByteArray())
            }

            val result: UpdateThingShadowResult = client.updateThingShadow(request)
            val remaining = result.payload.remaining()
            val bytes = ByteArray(remaining)
            result.payload.get(bytes, 0, remaining)

            return ShadowDocument.fromJsonString(bytes.decodeToString())
        } catch (e: Throwable) {
            throw ShadowWriteException(e.message)
        }
    }

}
