package app.signing

import auth.Credentials

/**
 * Credential hooks used by [SigningInterceptor]. By default no credentials are
 * provided and a refresh reports `false`.
 */
class SigningConfig {
    /**
     * When this returns null, requests still get the time, ucid and udid headers but no user id or
     * signature.
     */
    var credentialProvider: suspend () -> Credentials? = { null }
    var refreshCredentialProvider: suspend () -> Boolean = { false }
}
