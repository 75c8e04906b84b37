/*
 * Passes the map through to resumeFinishSharing and returns whatever ApiResult it produces.
 */
package device

suspend fun DeviceSharingBridge.mapStepR(map: Map<*, *>): ApiResult<Any?> =
    resumeFinishSharing(map)
