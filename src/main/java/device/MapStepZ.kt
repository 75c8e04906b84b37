/*
 * Takes no map, unlike its siblings; it just suspends on resumeListApprovals and returns its
 * ApiResult.
 */
package device

suspend fun DeviceSharingBridge.mapStepZ(): ApiResult<Any?> =
    resumeListApprovals()
