/*
 * Suspends on resumeGetRelationshipsAbility with the same map and returns that call's ApiResult.
 */
package device

suspend fun DeviceSharingBridge.mapStepX(map: Map<*, *>): ApiResult<Any?> =
    resumeGetRelationshipsAbility(map)
