package app.account

import app.network.ErrorCode
import app.network.fromThrowable
import app.value.convert.defaultJson
import logging.Logger
import sdk.SdkCore
import sdk.users.info.UserInfoWithReturnResult

/**
 * Returns the cached user info unless it is missing or `forceRefresh` is
 * set, in which case the user info is requested for the given `region`.
 *
 * Every response is wrapped in a [UserInfoWithReturnResult]: on failure
 * `userInfo` is left out and `returnResult` carries the error.
 */
@Suppress("RedundantSuspendModifier")
internal class UserInfoJob {
    suspend fun invokeWith(request: Map<*, *>?): String {
        // An absent key or null map means false; a non-Boolean value throws before the try and is
        // not wrapped.
        val forceRefresh = (request?.get("forceRefresh") as Boolean?) ?: false
        val region = request?.get("region") as String?
        val result = try {
            val manager = SdkCore.instance
            val cached =
                manager.repository.profileService.getUserInfo()
            val resolved =
                if (cached != null && !forceRefresh) {
                    cached
                } else {
                    manager.repository.profileService.requireUserInfo(region)
                }
            UserInfoWithReturnResult(
                userInfo = resolved,
                returnResult = ErrorCode.OK.toReturnResult(""),
            )
        } catch (e: Exception) {
            Logger.w { userInfoFailure(e) }
            UserInfoWithReturnResult(
                returnResult = fromThrowable(e),
            )
        }

        return defaultJson.encodeToString(UserInfoWithReturnResult.serializer(), result)
    }

    companion object {
        private fun userInfoFailure(e: Exception): String =
            "getUserInfo failed: ${e.stackTraceToString()}"
    }
}
