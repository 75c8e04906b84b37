package app.signing

import netview.http.intercept.InterceptConfig
import io.ktor.client.request.HttpRequestBuilder

/**
 * Runs [block] on a new [SigningConfig] and registers a [SigningInterceptor]
 * built from its providers among the request interceptors.
 */
fun InterceptConfig.installSigning(block: SigningConfig.() -> Unit) {
    // The providers are read once here; the interceptor keeps these two functions.
    val config = SigningConfig().apply(block)
    // Each call adds another interceptor.
    requestInterceptors.add(
        SigningInterceptor(
            getCredentialProvider = config.credentialProvider,
            refreshCredentialProvider = config.refreshCredentialProvider
        )
    )
}

/**
 * Marks this request for signature version 2 by setting
 * `x-nvs-version` to `{"signature":2}`.
 */
fun HttpRequestBuilder.addSignatureVersion() {
    // needsRefresh compares against this exact text, so any change must be made in both places.
    headers.set("x-nvs-version", "{\"signature\":2}")
}
