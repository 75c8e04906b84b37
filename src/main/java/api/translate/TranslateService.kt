/*
 * Sends text for translation as a signed, logged-in JSON POST and decodes the reply into the
 * translated text plus an optional source language.
 */
package api.translate

import app.network.addClientHeaders
import app.network.ensureLoggedIn
import app.network.setRegionalPath
import app.signing.addSignatureVersion
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON body of the request; text is required and targetLanguage may be null.
 */
@Serializable
@SerialName("com.melsatra.sdk.http.api.translate.TranslateRequest")
data class TranslateRequest(val text: String, val targetLanguage: String? = null)

@Serializable
@SerialName("com.melsatra.sdk.http.api.translate.TranslateResponse")
data class TranslateResponse(val translatedText: String, val sourceLanguage: String? = null)

/**
 * Translates chat text into the target language (none: the service's default); signed POST like
 * the support calls.
 */
class TranslateService(private val client: HttpClient) {
    /**
     * The builder first requires a login, then sets the regional path, the JSON body, the
     * signature version and the client headers before choosing POST; body() then decodes the reply
     * as TranslateResponse.
     */
    suspend fun translate(text: String, targetLanguage: String?): TranslateResponse = client.request {
        ensureLoggedIn()
        setRegionalPath("/translate")
        setBody(TranslateRequest(text, targetLanguage))

        contentType(ContentType.Application.Json)
        addSignatureVersion()
        addClientHeaders()
        method = HttpMethod.Post
    }.body()
}
