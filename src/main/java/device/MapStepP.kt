/*
 * Forwards the caller's map to resumeCreateSharingLink and returns the resulting ApiResult
 * unaltered.
 */
package device

suspend fun DeviceSharingBridge.mapStepP(map: Map<*, *>): ApiResult<Any?> =
    resumeCreateSharingLink(map)
