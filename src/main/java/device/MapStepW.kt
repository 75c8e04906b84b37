/*
 * Passes the caller's map directly to resumeRequestShare and returns its ApiResult.
 */
package device

suspend fun DeviceSharingBridge.mapStepW(map: Map<*, *>): ApiResult<Any?> =
    resumeRequestShare(map)
