/*
 * Suspends on resumeAcceptApproval with the given map and returns that call's ApiResult as is.
 */
package device

suspend fun DeviceSharingBridge.mapStepN(map: Map<*, *>): ApiResult<Any?> =
    resumeAcceptApproval(map)
