/*
 * Sends the map straight to resumeDeleteRelationship and returns that ApiResult without changes.
 */
package device

suspend fun DeviceSharingBridge.mapStepT(map: Map<*, *>): ApiResult<Any?> =
    resumeDeleteRelationship(map)
