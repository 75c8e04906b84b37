package app.account

import sdk.SdkRuntime

@Suppress("RedundantSuspendModifier")
internal class FeatureCheckJob {
    suspend fun invoke(): Boolean =
        try {
            // Catching Throwable also turns Errors and cancellation into false.
            SdkRuntime.instance.repository.hasStoredToken()
        } catch (_: Throwable) {
            // Any failure resolves to "no token".
            false
        }
}
