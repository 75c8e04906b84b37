package credentials

/** Hands out the temporary cloud credentials a client signs with, and drops them when stale. */
interface CredentialProvider {
    suspend fun fetchSession(): Credentials
    suspend fun refreshSession()
}
