package app.account

import sdk.SdkCore

@Suppress("RedundantSuspendModifier")
internal class FeatureCheckJob {
    suspend fun invoke(): Boolean =
        try {
            // Catching Throwable also turns Errors and cancellation into false.
            SdkCore.instance.repository.hasStoredToken()
        } catch (_: Throwable) {
            // Any failure resolves to "no token".
            false
        }
}
