package app.signing

import netview.http.intercept.InterceptConfig

/**
 * Runs [block] on a new [SigningScope] and registers a [ResponseSigningInterceptor]
 * among the response interceptors.
 */
fun InterceptConfig.configureSigning(block: SigningScope.() -> Unit) {
    // The scope is built fresh on every call, so settings made in block apply to that call only.
    SigningScope().apply(block)
    // Each call adds another interceptor, so calling this twice registers two.
    responseInterceptors.add(ResponseSigningInterceptor())
}
