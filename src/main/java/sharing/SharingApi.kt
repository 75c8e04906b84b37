/*
 * Wraps three sharing-code calls over one shared HttpClient. Each builds a request with
 * setRegionalPath, puts the code or serial number in the query, adds signature and client headers,
 * sets the method and executes it. getSharingInfoByCode alone parses text with lenientJson and
 * turns a server internal error into a stub response.
 */
package sharing

import app.network.ErrorCode
import app.network.addClientHeaders
import app.network.fromThrowable
import app.network.setRegionalPath
import app.network.toErrorCode
import app.signing.addSignatureVersion
import time.Clock
import app.value.convert.lenientJson
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import logging.Logger

public class SharingApi(public val client: HttpClient) {

    public suspend fun createSharingLink(request: CreateSharingLinkRequest): CreateSharingLinkResponse {
        // Issues a GET to the code endpoint with the serial number as a query parameter and
        // decodes the body into the link response.
        return HttpStatement(
            HttpRequestBuilder().apply {
                setRegionalPath(
                    "v1/sharing/code?serialNumber=${request.serialNumber}",
                    request.region,
                )
                addSignatureVersion()
                addClientHeaders()
                method = HttpMethod.Get
            },
            client
        ).execute().body<CreateSharingLinkResponse>()
    }

    public suspend fun finishSharingByUsingCode(
        request: FinishSharingByUsingCodeRequest,
    ): FinishSharingByUsingCodeResponse {
        return HttpStatement(
            HttpRequestBuilder().apply {
                setRegionalPath(
                    "v1/sharing/code?code=${request.code}",
                    request.region,
                )
                addSignatureVersion()
                addClientHeaders()
                // Follows the same steps as createSharingLink but uses POST, with the code in the
                // query and no request body.
                method = HttpMethod.Post
            },
            client
        ).execute().body<FinishSharingByUsingCodeResponse>()
    }

    public suspend fun getSharingInfoByCode(request: GetSharingInfoByCodeRequest): GetSharingInfoByCodeResponse {
        try {
            val response = HttpStatement(
                HttpRequestBuilder().apply {
                    setRegionalPath(
                        "v1/sharing/codeInfo?code=${request.code}",
                        request.region,
                    )
                    addSignatureVersion()
                    addClientHeaders()
                    method = HttpMethod.Get
                },
                client
            ).execute().body<String>()
            // The body is read as raw text first, so lenientJson parses the payload rather than
            // the client's own decoding.
            return lenientJson.decodeFromString<GetSharingInfoByCodeResponse>(response)
        } catch (e: Throwable) {
            val error = e.fromThrowable()
            val errorCode = error.toErrorCode()
            // Only a server internal error is absorbed. For example, with the clock at 1000, the
            // stub gets expireAt 121000 and every other field keeps its default.
            if (errorCode == ErrorCode.ServerInternalError) {
                Logger.warning("The device has been deleted by its owner: $error!")
                return GetSharingInfoByCodeResponse(
                    expireAt = Clock.currentTimeMillis() + 120000
                )
            }
            // Any other failure is rethrown unchanged to the caller.
            throw e
        }
    }
}
