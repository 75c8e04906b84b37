/*
 * Delegates to resumeEnableRelationship, handing over the map and returning its ApiResult as is.
 */
package device

suspend fun DeviceSharingBridge.mapStepU(map: Map<*, *>): ApiResult<Any?> =
    resumeEnableRelationship(map)
