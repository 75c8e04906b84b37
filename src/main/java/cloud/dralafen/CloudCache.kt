/*
 * Caches three kinds of cloud-service lookups from SdkCore's cloud API, and passes the other
 * billing calls straight through on a two-thread dispatcher. Each cached lookup first returns a
 * usable stored answer. Otherwise it claims a fetch slot by storing its own coroutine Job under
 * the shared mutex, so concurrent callers for the same key, or any list request, join that Job and
 * re-read the cache instead of calling the API again. A completion handler drops the claim when
 * the owning Job ends, and the fetched answer replaces the stored one.
 */
package cloud.dralafen

import app.billing.api.AppleIAPVerificationRequest
import app.billing.api.CloudServiceInfo
import app.billing.api.CreateSubscriptionRequest
import app.billing.api.DeviceCloudServiceResponse
import app.billing.api.GetCloudServiceRequest
import app.billing.api.GetDeviceCloudServiceRequest
import app.billing.api.GoogleIapVerificationRequest
import app.billing.api.ListCloudServicesRequest
import app.billing.api.ListCloudServicesResponse
import app.cloud.service.ServiceCouponStatus
import app.billing.api.SubscriptionIdRequest
import cache.CacheEntry
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import sdk.SdkCore
import kotlin.coroutines.coroutineContext

internal object CloudCache {
    /**
     * Two named threads run only the pass-through calls below; the cached lookups stay on the
     * caller's context.
     */
    private val dispatcher = newFixedThreadPoolContext(2, "acme.cloud.mgr")

    /**
     * Job of the caller holding the list fetch slot; set and read under the mutex, and cleared by
     * the completion handler registered when the slot is claimed.
     */
    private var fetchingJob: Job? = null
    /**
     * One stored list answer shared by every ListCloudServicesRequest, since the request is not
     * part of any key.
     */
    private var cachedInfo: ListCloudServicesResponse? = null

    /**
     * Guards cachedInfo, fetchingJob and both maps; each lock covers only short reads and writes,
     * and no API call runs inside one.
     */
    private val mutex: Mutex = Mutex()
    /**
     * Entries for getCloudService keyed by cacheKey; an entry with a null value is a placeholder
     * that only carries the fetching Job in source.
     */
    private val pageEntries: HashMap<String, CacheEntry> = HashMap()
    /**
     * Entries for getDeviceCloudService keyed by serial number and owner, used the same way as
     * pageEntries.
     */
    private val itemEntries: HashMap<String, CacheEntry> = HashMap()

    /**
     * A stored list that still holds services is returned at once, without touching the fetch
     * slot.
     */
    suspend fun listCloudServices(request: ListCloudServicesRequest): ListCloudServicesResponse {
        val entry = mutex.withLock { cachedInfo }
        if (entry != null) {
            if (isStale(entry).not()) {
                return entry
            }
        }

        // Only one job fetches at a time; others wait for it and then re-check the cache.
        val job = coroutineContext.job
        // Each pass finds this Job already holding the slot (a nested call in the same Job), waits
        // out another holder, or tries to claim; coroutineContext.job throws if the caller has no
        // Job.
        while (true) {
            val holder = mutex.withLock { fetchingJob }
            if (holder == job) {
                break
            }
            if (holder != null && holder.isActive) {
                // join waits for the holder's whole Job, not just its fetch, because the claim is
                // released only on completion; the 100 ms pause comes before the next check.
                holder.join()
                delay(100)
                continue
            }

            // The claim is re-checked under the lock because another caller may have taken it
            // since the read above; a non-null result means someone else won and the loop goes
            // around again.
            val response = mutex.withLock {
                val running = fetchingJob?.takeUnless { it.isCompleted }
                if (running == null) {
                    fetchingJob = job
                    // Runs when this caller's Job completes, normally or by failure, so the slot
                    // frees even if the API call below throws.
                    job.invokeOnCompletion { fetchingJob = null }
                }
                running
            }
            if (response == null) {
                break
            }
        }

        // Re-read after winning the slot: a previous holder may have stored a list while this
        // caller waited.
        val value = mutex.withLock { cachedInfo }
        if (value != null) {
            if (isStale(value).not()) {
                return value
            }
        }

        val service = SdkCore.instance.serviceHub.cloudApi()
        val result = service.listCloudServices(request)
        // If the API call throws, nothing is stored and the old list, if any, stays.
        mutex.withLock { cachedInfo = result }
        return result
    }

    suspend fun getCloudService(request: GetCloudServiceRequest): CloudServiceInfo {
        // Example: key "a", stage "prod" and locale "en" give "a;prod;en".
        val key = cacheKey(request)

        val service = mutex.withLock { pageEntries[key] }
        // The cast holds because only this method writes pageEntries, always with CloudServiceInfo
        // or a null value.
        val result = service?.value as CloudServiceInfo?
        if (result != null) {
            if (service != null && service.isExpired().not()) {
                return result
            }
        }

        // Only one job fetches a key at a time; others wait for it and then re-check the cache.
        val job = coroutineContext.job
        while (true) {
            val holder = mutex.withLock { pageEntries[key]?.source }
            if (holder == job) {
                break
            }
            if (holder != null && holder.isActive) {
                holder.join()
                delay(100)
                continue
            }

            val response = mutex.withLock {
                val running = pageEntries[key]?.source?.takeUnless { it.isCompleted }
                if (running == null) {
                    // getOrPut keeps an existing expired entry and its old value, only attaching
                    // this Job as source; a new key gets a placeholder with no value.
                    val entry = pageEntries.getOrPut(key) { CacheEntry(value = null) }
                    entry.source = job
                    // releasePageEntry clears source on whatever entry is under the key at that
                    // time, which may already be the entry stored below.
                    job.invokeOnCompletion { releasePageEntry(key, it) }
                }
                running
            }
            if (response == null) {
                break
            }
        }

        val value = mutex.withLock { pageEntries[key] }
        val response = value?.value as CloudServiceInfo?
        if (response != null) {
            if (value != null && value.isExpired().not()) {
                return response
            }
        }

        val api = SdkCore.instance.serviceHub.cloudApi()
        val data = api.getCloudService(request)
        // A new entry replaces the placeholder and its value rather than filling them in.
        mutex.withLock { pageEntries[key] = CacheEntry(value = data) }
        return data
    }

    suspend fun getDeviceCloudService(request: GetDeviceCloudServiceRequest): DeviceCloudServiceResponse {
        // Example: serial "SN1" and owner "u2" give the key "SN1;u2".
        val key = request.serialNumber + ';' + request.owner

        val service = mutex.withLock { itemEntries[key] }
        val result = service?.value as DeviceCloudServiceResponse?
        if (result != null) {
            if (service != null && service.isExpired().not()) {
                return result
            }
        }

        // Only one job fetches a key at a time; others wait for it and then re-check the cache.
        val job = coroutineContext.job
        while (true) {
            val holder = mutex.withLock { itemEntries[key]?.source }
            if (holder == job) {
                break
            }
            if (holder != null && holder.isActive) {
                holder.join()
                delay(100)
                continue
            }

            val response = mutex.withLock {
                val running = itemEntries[key]?.source?.takeUnless { it.isCompleted }
                if (running == null) {
                    // Same claim as in getCloudService, on itemEntries with releaseItemEntry.
                    val entry = itemEntries.getOrPut(key) { CacheEntry(value = null) }
                    entry.source = job
                    job.invokeOnCompletion { releaseItemEntry(key, it) }
                }
                running
            }
            if (response == null) {
                break
            }
        }

        val value = mutex.withLock { itemEntries[key] }
        val response = value?.value as DeviceCloudServiceResponse?
        if (response != null) {
            if (value != null && value.isExpired().not()) {
                return response
            }
        }

        val api = SdkCore.instance.serviceHub.cloudApi()
        val data = api.getDeviceCloudService(request)
        // If the API call throws, the placeholder keeps a null value, so the next caller fetches
        // again once the slot is released.
        mutex.withLock { itemEntries[key] = CacheEntry(value = data) }
        return data
    }

    suspend fun verifyAppleReceipt(request: AppleIAPVerificationRequest) =
        withContext(dispatcher) {
            SdkCore.instance.serviceHub.cloudApi().verifyAppleReceipt(request)
        }

    suspend fun verifyGoogleReceipt(request: GoogleIapVerificationRequest) =
        withContext(dispatcher) {
            SdkCore.instance.serviceHub.cloudApi().verifyGoogleReceipt(request)
        }

    suspend fun getSubscription(request: SubscriptionIdRequest) =
        withContext(dispatcher) {
            SdkCore.instance.serviceHub.cloudApi().getSubscription(request)
        }

    suspend fun getCoupons(request: ServiceCouponStatus) =
        withContext(dispatcher) {
            SdkCore.instance.serviceHub.cloudApi().getCoupons(request)
        }

    suspend fun listSubscriptions() =
        withContext(dispatcher) {
            SdkCore.instance.serviceHub.cloudApi().listSubscriptions()
        }

    suspend fun getCollectionStorageSpace() =
        withContext(dispatcher) {
            SdkCore.instance.serviceHub.cloudApi().getCollectionStorageSpace()
        }

    /**
     * Unlike the other pass-through calls, the API result is discarded and Unit is returned.
     */
    suspend fun createSubscription(request: CreateSubscriptionRequest, stage: String?) {
        withContext(dispatcher) {
            SdkCore.instance.serviceHub.cloudApi().createSubscription(request, stage)
        }
    }

    suspend fun getCampaign(id: String) =
        withContext(dispatcher) {
            SdkCore.instance.serviceHub.cloudApi().getCampaign(id)
        }

    suspend fun checkGiftCard(code: String) =
        withContext(dispatcher) {
            SdkCore.instance.serviceHub.cloudApi().checkGiftCard(code)
        }

    /**
     * Called from the completion handler; the Throwable is unused, so a failed or cancelled owner
     * releases the slot the same way as a successful one.
     */
    private fun releasePageEntry(key: String, e: Throwable?) {
        pageEntries[key]?.source = null
    }

    /**
     * Item counterpart of releasePageEntry.
     */
    private fun releaseItemEntry(key: String, e: Throwable?) {
        itemEntries[key]?.source = null
    }

    /** The page key joins key, stage and locale with ';', as getDeviceCloudService joins its own. */
    private fun cacheKey(request: GetCloudServiceRequest): String =
        request.key + ';' + request.stage + ';' + request.locale

    /**
     * No age limit is set for these answers, so like the per-key entries (stale only when their
     * body is absent) the stored list is stale only when it holds no service.
     */
    private fun isStale(entry: ListCloudServicesResponse): Boolean = entry.data.isEmpty()
}
