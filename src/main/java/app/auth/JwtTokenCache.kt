/*
 * Caches JWT tokens per key, built from the profile token and an optional serial number, so that
 * concurrent callers for one key share a single network refresh. getToken returns a valid cached
 * token if there is one; otherwise fetchToken makes the caller's coroutine job the key's sole
 * refresher, and the token is checked again before a new one is requested and stored. One mutex
 * guards both the map and each key's refresher slot. Registering with CacheRegistry clears the
 * whole cache on login and on logout.
 */
package app.auth

import app.coroutines.AppDispatchers
import app.services.ServiceHub
import app.util.getTokenWithDefault
import logging.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class JwtTokenCache(
    private val httpApi: ServiceHub,
    private val userManager: UserManager
) : CacheClearable {
    private val mutex = Mutex()
    private val tokens = mutableMapOf<String, SessionHolder>()

    init {
        CacheRegistry.register(userManager, this)
    }

    // Waits until the given job owns the refresh slot for the key, joining any other active refresh first.
    private suspend fun fetchToken(job: Job, key: String) {
        var active = mutex.withLock { tokens[key]?.user }
        while (active != job) {
            if (active != null && active.isActive) {
                active.join()
                delay(10L)
            } else {
                mutex.withLock {
                    // The slot is free when it has no holder or its holder was cancelled; finished
                    // holders are set to null by getToken's completion handler.
                    if (tokens[key]?.user.let { it == null || it.isCancelled }) {
                        tokens.getOrPut(key) { SessionHolder() }.user = job
                        active = job
                    }
                }
            }
            if (active != job) {
                active = mutex.withLock { tokens[key]?.user }
            }
        }
    }

    override fun clearCache(reason: LoginStateKey.LogoutReason) = clearTokenCache()
    override fun onLoginSuccess() = clearTokenCache()

    fun clearTokenCache() {
        // Clearing is launched, not awaited, so a getToken call right after may still read old
        // entries.
        GlobalScope.launch(AppDispatchers.instance.background()) {
            try {
                mutex.withLock { tokens.clear() }
            } catch (ex: Exception) {
                Logger.error("Clear token cache failed: ${ex.stackTraceToString()}")
            }
        }
    }

    suspend fun getToken(serialNumber: String?): JwtToken? = withContext(AppDispatchers.instance.background()) {
        val suffix = serialNumber
        val baseToken = userManager.profileService.getTokenWithDefault()
        // For example, profile token "abc" with serial "42" gives key "abc_42"; a null or empty
        // serial gives "abc".
        val key = if (suffix.isNullOrEmpty()) baseToken else "${baseToken}_$suffix"

        mutex.withLock { tokens[key]?.token }?.let { token ->
            if (token.isValid()) return@withContext token
        }

        val job = coroutineContext.job
        fetchToken(job, key)
        val sessionHolder = mutex.withLock { tokens[key] }
        // Frees the slot when this job ends, whether it succeeds or fails, so a waiting caller can
        // take it.
        job.invokeOnCompletion { sessionHolder?.user = null }

        // A refresher that held the slot earlier may already have stored a fresh token.
        sessionHolder?.token?.let { token ->
            if (token.isValid()) return@withContext token
        }

        val response = httpApi.userApi.getJwtToken(suffix)
        Logger.info("Refresh JwtToken for $suffix: $response.")
        val freshToken = JwtToken(response.jwtToken, response.expireAt)
        mutex.withLock {
            tokens.getOrPut(key) { SessionHolder() }.token = freshToken
        }
        freshToken
    }
}
