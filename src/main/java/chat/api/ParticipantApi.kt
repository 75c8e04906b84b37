/*
 * Wraps a regional participant service's POST endpoints in suspend functions that share one Ktor
 * HttpClient. Each call builds its URL from buildParticipantUrl(region) and a fixed path, puts the
 * token in the X-Amz-Bearer header, sends a JSON body, and decodes the reply into the declared
 * response type where there is one. Because the client sets expectSuccess, a non-2xx reply
 * surfaces as an exception thrown from the call rather than as a returned value. The methods share
 * no state besides the client.
 */
package chat.api

import app.network.applyDefaultRequestSettings
import app.network.createHttpClient
import app.network.installJsonContent
import app.network.installLogging
import app.network.installUserAgent
import app.network.installThreadAssert
import app.network.installTimeouts
import app.network.joinPath
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

/**
 * A caller may pass its own client; that client then gets none of the plugins installed below, and
 * no expectSuccess, unless it sets them up itself.
 */
internal class ParticipantApi(
    private val client: HttpClient = createHttpClient {
        installThreadAssert()
        installJsonContent()
        installTimeouts()
        installUserAgent()
        installLogging()
        /**
         * Makes Ktor throw on non-2xx status codes; the Unit-returning methods ignore the
         * response, so without this a failed call would look like success.
         */
        expectSuccess = true
    },
) {

    suspend fun completeAttachmentUpload(
        region: String,
        authToken: String,
        body: CompleteAttachmentUploadInfo,
    ) {
        // The response is not read, so only the status check above can report an error.
        client.request {
            url(buildParticipantUrl(region).joinPath("participant/complete-attachment-upload"))
            header("X-Amz-Bearer", authToken)
            setBody(body)
            contentType(ContentType.Application.Json)
            applyDefaultRequestSettings()
            // POST is used even for reads such as getAttachment and getTranscript, since each
            // endpoint takes its parameters in the JSON body rather than the query.
            method = HttpMethod.Post
        }
    }

    suspend fun createParticipantConnection(
        region: String,
        authToken: String,
        type: List<String>,
    ): CreateParticipantConnectionResponse {
        val result = client.request {
            // Serialized as a JSON object; for type ["A", "B"] the body is {"Type":["A","B"]}.
            val body = mapOf("Type" to type)
            url(buildParticipantUrl(region).joinPath("participant/connection"))
            header("X-Amz-Bearer", authToken)
            setBody(body)
            contentType(ContentType.Application.Json)
            applyDefaultRequestSettings()
            method = HttpMethod.Post
        }
        // Decodes the JSON reply into the response type; a body that does not match that type
        // makes this call throw.
        return result.body<CreateParticipantConnectionResponse>()
    }

    suspend fun disconnectParticipant(
        region: String,
        authToken: String,
        body: AcpsDisconnectParticipantInfo,
    ) {
        client.request {
            url(buildParticipantUrl(region).joinPath("participant/disconnect"))
            header("X-Amz-Bearer", authToken)
            setBody(body)
            contentType(ContentType.Application.Json)
            applyDefaultRequestSettings()
            method = HttpMethod.Post
        }
    }

    suspend fun getAttachment(
        region: String,
        authToken: String,
        attachmentId: String,
    ): GetAttachmentResponse {
        val result = client.request {
            // For attachmentId "abc" the body sent is {"AttachmentId":"abc"}.
            val body = mapOf("AttachmentId" to attachmentId)
            url(buildParticipantUrl(region).joinPath("participant/attachment"))
            header("X-Amz-Bearer", authToken)
            setBody(body)
            contentType(ContentType.Application.Json)
            applyDefaultRequestSettings()
            method = HttpMethod.Post
        }
        return result.body<GetAttachmentResponse>()
    }

    suspend fun getTranscript(
        region: String,
        authToken: String,
        maxResults: Int,
        nextToken: String?,
    ): AcpsGetTranscriptResponse {
        val result = client.request {
            // maxResults and nextToken are passed positionally into the request object; a null
            // nextToken is passed through unchanged, and how it appears in the JSON is up to that
            // class's serialization.
            val body = AcpsGetTranscriptRequest(
                maxResults,
                nextToken,
            )
            url(buildParticipantUrl(region).joinPath("participant/transcript"))
            header("X-Amz-Bearer", authToken)
            setBody(body)
            contentType(ContentType.Application.Json)
            applyDefaultRequestSettings()
            method = HttpMethod.Post
        }
        return result.body<AcpsGetTranscriptResponse>()
    }

    suspend fun sendEvent(
        region: String,
        authToken: String,
        body: AcpsSendEventInfo,
    ): AcpsSendContentResponse {
        // sendEvent and sendMessage hit different paths but decode the same response type.
        val result = client.request {
            url(buildParticipantUrl(region).joinPath("participant/event"))
            header("X-Amz-Bearer", authToken)
            setBody(body)
            contentType(ContentType.Application.Json)
            applyDefaultRequestSettings()
            method = HttpMethod.Post
        }
        return result.body<AcpsSendContentResponse>()
    }

    suspend fun sendMessage(
        region: String,
        authToken: String,
        body: AcpsSendMessageInfo,
    ): AcpsSendContentResponse {
        val result = client.request {
            url(buildParticipantUrl(region).joinPath("participant/message"))
            header("X-Amz-Bearer", authToken)
            setBody(body)
            contentType(ContentType.Application.Json)
            applyDefaultRequestSettings()
            method = HttpMethod.Post
        }
        return result.body<AcpsSendContentResponse>()
    }

    suspend fun startAttachmentUpload(
        region: String,
        authToken: String,
        body: AttachmentUploadInfo,
    ): AttachmentUploadInfoResponse {
        // Unlike completeAttachmentUpload, this call returns a decoded response.
        val result = client.request {
            url(buildParticipantUrl(region).joinPath("participant/start-attachment-upload"))
            header("X-Amz-Bearer", authToken)
            setBody(body)
            contentType(ContentType.Application.Json)
            applyDefaultRequestSettings()
            method = HttpMethod.Post
        }
        return result.body<AttachmentUploadInfoResponse>()
    }
}
