/*
 * Sets up the shared HTTP client: most installX extensions install one plugin and hand its config
 * to a matching configureX function that holds the settings. The pieces cover JSON content
 * negotiation, timeouts, logging filtered by PathMatcher, an accept-language header and request
 * signing with credentials from accountSource. Request helpers require a logged-in user, add
 * client identity headers and build query strings. The catch-and-log wrappers turn any Exception
 * into a logged stack trace and a null result.
 */
package app.network

import app.device3.DeviceInfo
import netview.http.intercept.InterceptConfig
import netview.http.intercept.ThreadAssertInterceptor
import netview.http.intercept.UserAgentIntercept
import netview.http.intercept.installIntercept
import netview.http.intercept.installThreadAssertPlugin
import app.language.AcceptLanguageProvider
import app.language.AcceptLanguagePlugin
import app.signing.SigningScope
import app.signing.SigningConfig
import app.signing.configureSigning
import app.signing.installSigning
import app.value.convert.lenientJson
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.LoggingConfig
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.http.encodedPath
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import logging.Logger
import sdk.SdkCore
import java.util.UUID

internal fun enableAutoSkewTime(config: SigningScope) {
}

internal fun HttpClientConfig<*>.installAcceptLanguage() {
    install(AcceptLanguagePlugin) {
        configureAcceptLanguage(this)
    }
}

internal fun configureAcceptLanguage(config: AcceptLanguagePlugin.Config) {
    // AcceptLanguageProvider is asked once, while the plugin is being configured, not on each
    // request.
    config.acceptLanguage = AcceptLanguageProvider().acceptLanguage()
}

internal fun HttpClientConfig<*>.installUserAgent() {
    install(UserAgentIntercept) {
        configureUserAgent(this)
    }
}

internal fun configureUserAgent(config: UserAgentIntercept) {
}

internal fun HttpRequestBuilder.requireUser(): AccountUser {
    // ensureLoggedIn throws when there is no user info, so the !! below fails only if getUserInfo
    // returns null on this second call.
    ensureLoggedIn()
    return accountSource?.getUserInfo()!!
}

internal fun HttpRequestBuilder.getCurrentUserRegion(): String? {
    // Gives null when there is no account source, no user or no region; unlike requireUser it
    // never throws.
    return accountSource?.getUserInfo()?.region
}

internal fun HttpClientConfig<*>.installLogging() {
    Logging {
        configureLogging(this)
    }
}

internal fun configureLogging(config: LoggingConfig) {
    config.logger = HttpLogSink()
    // Only requests whose encoded path PathMatcher accepts are logged, and at ALL level their
    // headers and bodies are written too.
    config.filter { shouldInterceptRequest(it) }
    config.level = LogLevel.ALL
}

internal fun shouldInterceptRequest(request: HttpRequestBuilder): Boolean {
    val path = request.url.encodedPath
    return PathMatcher.shouldIntercept(path)
}

// Fetches the response as text and parses it as JSON; only parse failures are logged and turned into null.
internal suspend fun HttpClient.makeRequestAndParseResponseToJsonElement(
    prefix: String? = null,
    request: suspend (HttpClient, HttpRequestBuilder.() -> Unit) -> HttpResponse = { client, requestBlock ->
        client.get(requestBlock)
    },
    block: HttpRequestBuilder.() -> Unit
): JsonElement? {
    // The request parameter defaults to a GET; a caller can pass another sender that applies block
    // to its builder. Network and HTTP errors from reading the body as text reach the caller,
    // since only parsing is wrapped.
    val text = request(this, block).body<String>()
    return runCatchingLogged(prefix) {
        lenientJson.parseToJsonElement(text)
    }
}

/**
 * Catches Exception but not Error, logs prefix and stack trace with no separator, and returns
 * null, so a null returned by action itself looks the same as a failure.
 */
internal fun <T> runCatchingLogged(prefix: String? = null, action: () -> T): T? =
    try {
        action()
    } catch (e: Exception) {
        Logger.error(prefix.orEmpty() + e.stackTraceToString())
        null
    }

/**
 * Suspend counterpart of runCatchingLogged, with the same logging and null result on any
 * Exception.
 */
internal suspend fun <T> runSuspendCatchingLogged(
    prefix: String? = null,
    block: suspend () -> T
): T? =
    try {
        block()
    } catch (e: Exception) {
        Logger.error(prefix.orEmpty() + e.stackTraceToString())
        null
    }

internal fun HttpRequestBuilder.addClientHeaders() {
    // ucid and udid are the same on every request, while the trace id is a new random UUID each
    // time.
    header("x-nvs-ucid", SdkCore.configuration.ucid)
    header("x-nvs-udid", DeviceInfo.udid)
    header("x-nvs-trace-id", UUID.randomUUID().toString())
}

internal fun HttpClientConfig<*>.installThreadAssert() {
    installThreadAssertPlugin {
        configureThreadAssert(this)
    }
}

internal fun configureThreadAssert(config: ThreadAssertInterceptor) {
}

/**
 * Null values are dropped and the rest are written with toString as given, so callers must pass
 * values already fit for a URL. Example: a=1, b=null, c=x gives "?a=1&c=x"; an empty or all-null
 * map gives "" because a lone "?" is discarded.
 */
internal fun buildQueryString(params: Map<String, Any?>): String =
    params.mapNotNull { (key, value) ->
        value?.let { "$key=$it" }
    }.joinToString(prefix = "?", separator = "&")
        .takeUnless { it == "?" }.orEmpty()

internal fun HttpRequestBuilder.ensureLoggedIn(message: String = "No user had been logged-in yet!") {
    // Throws the UserHasNeverLogin exception with message when accountSource is null or has no
    // user info.
    val userInfo = accountSource?.getUserInfo()
        ?: throw ErrorCode.UserHasNeverLogin.generateException(message)
    userInfo.userId
}

/**
 * Each of the three timeouts defaults to 30 000 ms; a null argument is passed through to
 * HttpTimeoutConfig as is.
 */
internal fun HttpClientConfig<*>.installTimeouts(
    requestTimeout: Long? = DEFAULT_REQUEST_TIMEOUT_MILLIS,
    connectTimeout: Long? = DEFAULT_CONNECT_TIMEOUT_MILLIS,
    socketTimeout: Long? = DEFAULT_SOCKET_TIMEOUT_MILLIS
) {
    install(HttpTimeout) {
        configureTimeouts(
            requestTimeout = requestTimeout,
            connectTimeout = connectTimeout,
            socketTimeout = socketTimeout,
            config = this,
        )
    }
}

internal fun configureTimeouts(
    requestTimeout: Long?,
    connectTimeout: Long?,
    socketTimeout: Long?,
    config: HttpTimeoutConfig
) {
    config.requestTimeoutMillis = requestTimeout
    config.connectTimeoutMillis = connectTimeout
    config.socketTimeoutMillis = socketTimeout
}

internal fun HttpClientConfig<*>.installJsonContent() {
    install(ContentNegotiation) {
        configureJsonContent(this)
    }
}

internal fun configureJsonContent(config: ContentNegotiationConfig) {
    // The client's negotiation and the public json value both come from configureJsonFormat, so
    // they decode the same way.
    config.json(Json { configureJsonFormat() })
}

/** The JSON format of the cloud API's answers, for decoding them outside a client. */
val json: Json = Json { configureJsonFormat() }

/**
 * Unknown keys are skipped, lenient parsing accepts looser syntax, invalid values such as null for
 * a non-nullable property with a default fall back to that default, and null properties are left
 * out when encoding.
 */
internal fun JsonBuilder.configureJsonFormat() {
    ignoreUnknownKeys = true
    isLenient = true
    coerceInputValues = true
    explicitNulls = false
}

internal fun HttpClientConfig<*>.installInterceptors() {
    installIntercept {
        configureInterceptors(this)
    }
}

internal fun configureInterceptors(config: InterceptConfig) {
    // Signing is installed before configureSigning adjusts it.
    config.installSigning {
        configureSignatureV2Auth(this)
    }
    config.configureSigning {
        enableAutoSkewTime(this)
    }
}

internal fun configureSignatureV2Auth(config: SigningConfig) {
    config.apply {
        // The token is read from accountSource when the signer asks for it; refreshing gives
        // loadProfile's result, or false with no account source.
        credentialProvider = {
            accountSource?.getToken()
        }
        refreshCredentialProvider = {
            accountSource?.loadProfile() ?: false
        }
    }
}

private const val DEFAULT_REQUEST_TIMEOUT_MILLIS = 30_000L

private const val DEFAULT_CONNECT_TIMEOUT_MILLIS = 30_000L

private const val DEFAULT_SOCKET_TIMEOUT_MILLIS = 30_000L
