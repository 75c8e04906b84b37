/*
 * Keeps STS credentials in an in-memory map keyed by a hash of the request parameters, and lets
 * only one caller per key fetch at a time. getCredentials registers a Job per key under the mutex,
 * and later callers join it before reading the cache. A cached entry is reused unless it expires
 * within two minutes; otherwise it is fetched on a four-thread pool and stored with putCredential.
 * release then drops the registration and completes the job so waiting callers continue.
 */
package minerix

import credentials.Credentials
import hashing.Hasher
import encoding.ByteEncoder
import kotlinx.coroutines.job
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger
import sdk.SdkCore
import time.Clock
import users.CredType
import users.StsRequest
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext

object StsCredentialCache {

    private val mutex = Mutex()
    /**
     * Server requests run on this four-thread pool rather than on the caller's dispatcher.
     */
    private val stsExecutor = newFixedThreadPoolContext(4, "examplecorp.sts-credential-mgr")

    fun cacheKey(
        awsRegion: String,
        awsServiceType: MediaType,
        owner: Boolean,
        groupId: Int,
        version: Int
    ): String {
        // The region counts only as China or not China: "CN-north-1" and "cn-north-1" both give
        // false, and "us-east-1" gives true.
        val outsideChina = !awsRegion.lowercase().startsWith("cn-")
        // The five inputs are joined with colons, for example "1:true:7:<type>:true", then hashed
        // and hex-encoded, so equal inputs always give the same key.
        val digest = Hasher.hash(
            ByteEncoder.encode("$version:$owner:$groupId:${awsServiceType.value}:$outsideChina")
        )
        return digest.toHex()
    }

    // Invalidate all the cached STS credentials
    suspend fun invalidateAll() {
        Logger.debug("Invalidate all cached credentials.", tag = StsCredentialCache::class.simpleName)
        mutex.withLock { Log.credentials.clear() }
    }

    suspend fun invalidate(
        awsRegion: String,
        awsServiceType: MediaType,
        owner: Boolean,
        groupId: Int,
        version: Int
    ): Boolean {
        val key = cacheKey(awsRegion, awsServiceType, owner, groupId, version)
        Logger.debug("Invalidate cached credential of $key", tag = StsCredentialCache::class.simpleName)
        // Returns true only if an entry for this key was present.
        return Log.credentials.remove(key) != null
    }

    fun putCredential(key: String, credential: Credentials) {
        Log.credentials[key] = credential
    }

    private suspend fun release(key: String, owned: CompletableJob) {
        // NonCancellable lets cleanup finish even if the caller is cancelled; otherwise the
        // registration would stay and waiters would join forever.
        withContext(NonCancellable) {
            // The identity check removes the entry only while it is still this caller's job, so a
            // newer caller's registration is left alone.
            mutex.withLock { if (Log.firstRequests[key] === owned) Log.firstRequests.remove(key) }
        }
        owned.complete()
    }

    suspend fun getCredentials(
        awsRegion: String,
        awsServiceType: MediaType,
        owner: Boolean,
        groupId: Int,
        version: Int
    ): Credentials {
        val key = cacheKey(awsRegion, awsServiceType, owner, groupId, version)
        val curJob = Job()
        // The first job registered for a key is kept; other callers wait for it before reading the cache
        val job = mutex.withLock {
            (Log.firstRequests[key] ?: curJob).also {
                Log.firstRequests[key] = it
            }
        }
        // Joining returns once the first caller for this key finishes; if it cached nothing valid,
        // this caller requests its own credential.
        if (job != curJob) {
            job.join()
        }
        // If the read fails, for example through cancellation while waiting for the lock, the job
        // is still released so waiters are not stuck.
        val cached = try { mutex.withLock { Log.credentials[key] } } catch (e: Throwable) { release(key, curJob); throw e }
        val expiration = cached?.expiration
        val fresh = cached?.takeIf {
            // A null expiration never expires; otherwise more than 120000 ms must remain, so an
            // entry expiring at now+100000 is fetched again.
            expiration == null || expiration - TimeUnit.MINUTES.toMillis(2) > Clock.now()
        }
        if (fresh != null) {
            release(key, curJob)
            return fresh
        }
        return try {
            Logger.debug(
                "Requesting STS from the server. " +
                        "type: ${awsServiceType.value} owner: $owner groupId: $groupId region: $awsRegion",
                tag = StsCredentialCache::class.simpleName
            )
            val credType = when (awsServiceType) {
                MediaType.IoT -> if (owner) CredType.IoTOwner else CredType.IoTShare
                MediaType.S3 -> if (owner) CredType.S3Owner else CredType.S3Share
                else -> CredType.Unknown
            }
            val credentials = withContext(stsExecutor) {
                val userApi = SdkCore.serviceHub.userApi
                userApi.getStsCredentials(
                    StsRequest(credType, awsRegion.startsWith("cn-"), groupId.toString())
                )
            }
            Credentials(
                credentials.accessKeyId,
                credentials.secretAccessKey,
                credentials.sessionToken,
                credentials.expireTime * 1000 + Clock.now()
            ).also {
                Logger.debug(
                    "Save STS credential to mem cache. key: $key",
                    tag = StsCredentialCache::class.simpleName
                )
                putCredential(key, it)
            }
        } catch (e: Throwable) {
            // Cancellation is rethrown; other failures return an empty credential that is not
            // cached.
            if (e is CancellationException) throw e
            Logger.error("Failed to get STS credentials. ${e.message}", tag = StsCredentialCache::class.simpleName)
            Credentials("", "", "", 0)
        } finally {
            // Runs on success, failure and cancellation alike, so the key is always unregistered.
            release(key, curJob)
        }
    }
}
