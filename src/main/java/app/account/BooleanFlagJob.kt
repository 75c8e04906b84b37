package app.account

import sdk.SdkCore

/**
 * Reports whether the SDK repository is authenticated.
 */
internal class BooleanFlagJob {
    /**
     * args is ignored; the result depends only on the repository state.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun invokeWith(args: Any?): Boolean = SdkCore.instance.repository.isAuthenticated()
}
