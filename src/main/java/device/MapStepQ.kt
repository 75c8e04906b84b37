/*
 * Delegates to resumeGetShareId with the same map, suspending and returning its ApiResult.
 */
package device

suspend fun DeviceSharingBridge.mapStepQ(map: Map<*, *>): ApiResult<Any?> =
    resumeGetShareId(map)
