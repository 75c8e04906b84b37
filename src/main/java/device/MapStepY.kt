/*
 * Hands the map to resumeProcessMap and returns the ApiResult it yields, unchanged.
 */
package device

suspend fun DeviceSharingBridge.mapStepY(map: Map<*, *>): ApiResult<Any?> =
    resumeProcessMap(map)
