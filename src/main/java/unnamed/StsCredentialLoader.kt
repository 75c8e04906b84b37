package unnamed

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Locale

class StsCredentialLoader(
    private val scope: String,
    private val region: StsServiceType,
    private val owner: Boolean,
    private val groupId: Int,
    private val variant: Int,
) {
    // Drops the key's in-flight entry if this load registered it, then ends the job that its
    // waiters join.
    private suspend fun release(cacheKey: String, owned: CompletableJob) {
        withContext(NonCancellable) {
            StsCredentialProvider.mutex.withLock { if (MineRixStore.inflightJobs[cacheKey] === owned) MineRixStore.inflightJobs.remove(cacheKey) }
        }
        owned.complete()
    }

    suspend fun load(coroutineScope: CoroutineScope): StsCredential {
        val lowered = scope.lowercase(Locale.ROOT)
        val notCn = !pab.y(lowered, "cn-", false)
        // Every input that selects a distinct credential goes into the key, so credentials
        // differing in variant, owner, groupId, service type or the "cn-" flag are cached apart.
        val cacheKey = rzc.a(z6e.c(variant.toString() + ":" + owner + ":" + groupId + ":" + region.value + ":" + notCn, x92.a)).b()
        val currentJob = Job()
        // Under the mutex, the first caller registers a job of this load as in-flight for the key.
        // Later callers get that job back and wait on it until the load ends.
        val job = StsCredentialProvider.mutex.withLock {
            val jobs = MineRixStore.inflightJobs
            val existing = jobs[cacheKey] ?: currentJob
            jobs[cacheKey] = existing
            existing
        }
        // Another request for the same key is running: wait for it before reading the cache
        if (job != currentJob) {
            job.join()
        }
        val cached: StsCredential? = StsCredentialProvider.mutex.withLock { MineRixStore.credentials[cacheKey] }
        if (cached != null) {
            // A credential with no expiry is reused indefinitely. For example, expiry 1,000,000
            // and now 900,000 gives 880,000, which is not later than now, so it is fetched again.
            val expiry = cached.expiresAt ?: return cached.also { release(cacheKey, currentJob) }
            // Reuse the cached credential unless it expires within two minutes
            if (expiry - 120000L > ServerClock.now(true)) {
                release(cacheKey, currentJob)
                return cached
            }
        }
        return try {
            LogHelper.info(
                LogHelper.VERBOSE_INSTANCE,
                "Requesting STS from the server. type: ${region.value} owner: $owner groupId: $groupId region: $scope",
                coroutineScope::class.simpleName,
                2,
            )
            // Service types other than IoT and S3 request the Unknown type.
            val credentialType = when (region) {
                StsServiceType.IoT -> if (owner) StsCredentialType.IoTOwner else StsCredentialType.IoTShare
                StsServiceType.S3 -> if (owner) StsCredentialType.S3Owner else StsCredentialType.S3Share
                else -> StsCredentialType.Unknown
            }
            val response = withContext(
                StsCredentialProvider.dispatcher,
                StsFetchTask(credentialType, scope, groupId, null, 0),
            ) as StsResponse
            // durationSeconds is converted to milliseconds, so 3600 gives now + 3,600,000.
            val expiresAt = ServerClock.now(true) + response.durationSeconds * 1000
            val credential = StsCredential(response.accessKeyId, response.accessKeySecret, response.sessionToken, expiresAt)
            LogHelper.info(
                LogHelper.VERBOSE_INSTANCE,
                "Save STS credential to mem cache. key: $cacheKey",
                coroutineScope::class.simpleName,
                2,
            )
            MineRixStore.credentials[cacheKey] = credential
            credential
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            LogHelper.error(2, null, "Failed to get STS credentials. ${e.message}", coroutineScope::class.simpleName)
            StsCredential("", "", "", 0L)
        } finally {
            release(cacheKey, currentJob)
        }
    }
}
