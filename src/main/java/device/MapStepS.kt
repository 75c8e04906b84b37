/*
 * Suspends on resumeListRelationships with the received map and returns its ApiResult directly.
 */
package device

suspend fun DeviceSharingBridge.mapStepS(map: Map<*, *>): ApiResult<Any?> =
    resumeListRelationships(map)
