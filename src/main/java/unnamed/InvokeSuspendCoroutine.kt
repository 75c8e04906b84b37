/*
 * Suspending wrapper that returns CacheStore3.process(request) unchanged.
 */
package unnamed

internal suspend fun CacheStore3.onObserveCouponWrapUpDelivery(request: DeviceInfo): Any? {
    return process(request)
}
