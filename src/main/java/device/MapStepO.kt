/*
 * Hands the map directly to resumeRejectApproval, suspending until its ApiResult is returned.
 */
package device

suspend fun DeviceSharingBridge.mapStepO(map: Map<*, *>): ApiResult<Any?> =
    resumeRejectApproval(map)
