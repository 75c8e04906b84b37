/*
 * Sends user registration and QR-code SSO confirm and inspect calls through the api service held
 * by a SdkNetworkClient. Registration builds its own JSON POST on the service's HTTP client, while
 * the two QR calls pass their three strings straight to matching service methods.
 */
package unnamed

import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class ApiCallSuspend {

    suspend fun registerUser(
        apiClient: SdkNetworkClient,
        token: String,
        projectId: String,
        env: String
    ): Any? {
        val apiService = apiClient.services.apiService
        val body = RegisterRequest(token, projectId, env)
        // URL, JSON content type and the shared request defaults are set inside the post builder,
        // and the raw post result is returned as is.
        return apiService.httpClient.post {
            configureUrl("/users/register", urlDefaults())
            setBody(body)
            contentType(ContentType.Application.Json)
            applyRequestDefaults()
        }
    }

    suspend fun confirmQrCodeSso(cloudReq: SdkNetworkClient,
        payload: String,
        appId: String,
        code: String
    ): Any? {
        return cloudReq.services.apiService.confirmQrCodeSso(
            payload,
            appId,
            code
        )
    }

    suspend fun inspectQrCodeSso(cloudReq: SdkNetworkClient,
        payload: String,
        appId: String,
        code: String
    ): Any? {
        return cloudReq.services.apiService.inspectQrCodeSso(
            payload,
            appId,
            code
        )
    }

}
