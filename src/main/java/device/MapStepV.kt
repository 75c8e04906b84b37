/*
 * Forwards the map to resumeDisableRelationship and suspends until its ApiResult comes back.
 */
package device

suspend fun DeviceSharingBridge.mapStepV(map: Map<*, *>): ApiResult<Any?> =
    resumeDisableRelationship(map)
