/*
 * Suspends on resumeBuildRelationship, passing the whole map straight through and returning its
 * ApiResult.
 */
package device

suspend fun DeviceSharingBridge.mapStepM(map: Map<*, *>): ApiResult<Any?> =
    resumeBuildRelationship(map)
