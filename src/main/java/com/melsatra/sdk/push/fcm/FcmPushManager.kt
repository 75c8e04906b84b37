/*
 * Uploads the FCM registration token to the backend and keeps the shared PushState.registered
 * flag, guarded by a ReentrantLock, so the upload happens only while that flag is false. The init
 * block hooks into the cache registry: clearing the cache resets the flag, and a successful login
 * uploads either the cached PushState.token or a token freshly fetched from FirebaseMessaging.
 * registerToken and refreshToken follow the same path while the flag is false, and every upload
 * runs on GlobalScope through uploadTokenAsync, which sets the flag only after the endpoint call
 * returns. Incoming notifications are forwarded to the PushObserver stored in PushState.
 */
package com.melsatra.sdk.push.fcm

import app.auth.CacheClearable
import app.auth.CacheRegistry
import app.auth.LoginStateKey
import app.coroutine.CoroutineContexts
import app.notification.ConfigHolder
import app.notification.PushObserver
import app.push.CreateUserPNSInfoRequest
import app.push.PushPlatform
import app.push.state.PushState
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import sdk.SdkCore
import push.content.NotificationContent
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal object FcmPushManager : ConfigHolder {

    /**
     * 状态保护锁
     */
    private val lock = ReentrantLock()

    /**
     * 防御式处理：
     * - 监控认证恢复是否需要重新注册 FCM Token
     */
    init {
        // Kotlin runs this block on the first access of the object, so these login and logout
        // hooks exist only once something has touched FcmPushManager.
        CacheRegistry.register(SdkCore.instance.repository, object : CacheClearable {
            override fun clearCache(reason: LoginStateKey.LogoutReason) {
                /* 清除推送注册状态 */
                lock.withLock { PushState.registered = false }
            }

            override fun onLoginSuccess() {
                // Reading the flag under the lock pairs with the writes in clearCache and
                // uploadTokenAsync.
                if (lock.withLock { PushState.registered }) {
                    return  // 已完成注册，无需重复注册
                }
                // The cached token is preferred; only when it is null is FirebaseMessaging asked,
                // and its listener runs asynchronously after this method has returned.
                val token = PushState.token
                when {
                    token != null ->
                        GlobalScope.launch { uploadTokenAsync(token) }   // -- 本地存在缓存的 token ?
                    else ->
                        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                            if (!task.isSuccessful) {
                                // Nothing is retried here; the flag stays false, so the next login
                                // or refreshToken call tries again.
                                Logger.error("Fetching FCM registration token failed! error: ${task.exception}", tag = this::class.simpleName)
                            } else {
                                GlobalScope.launch { uploadTokenAsync(task.result) }
                            }
                        }
                }
            }
        })
    }

    /**
     * Does nothing; the registered flag is cleared only through clearCache.
     */
    override fun reset() {
    }

    override fun setObserver(observer: PushObserver) {
        PushState.observer = observer
    }

    override fun registerToken(token: String, refresh: Boolean) {
        // Tokens are dropped while no session is stored; refreshToken has no such check.
        if (!SdkCore.instance.repository.hasStoredToken()) return
        // A token that arrives after a successful upload is ignored until clearCache resets the
        // flag.
        if (!lock.withLock { PushState.registered }) {
            GlobalScope.launch { uploadTokenAsync(token) }  // -- 创建 PNS Info
        }
    }

    /* 通知外部的观察者 */
    fun dispatchNotification(content: NotificationContent) {
        // The notification is dropped when no observer has been set through setObserver.
        PushState.observer?.onPushReceived(content)
    }

    /**
     * Uses the same token selection as onLoginSuccess, but it is gated only on the registered flag
     * and not on a stored session.
     */
    override fun refreshToken() {
        if (!lock.withLock { PushState.registered }) {
            val token = PushState.token
            when {
                token != null ->
                    GlobalScope.launch { uploadTokenAsync(token) }  // -- Token 存在了?
                else ->
                    FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            Logger.error("Fetching FCM registration token failed! error: ${task.exception}", tag = this::class.simpleName)
                        } else {
                            GlobalScope.launch { uploadTokenAsync(task.result) }
                        }
                    }
            }
        }
    }

    override fun mockPush(data: String) {
        // Delegates to the service's companion, which parses and shows the data the same way as a
        // real message.
        NetvueFCMService.mockPushNotification(data)
    }

    /**
     * Runs on the network context; any Throwable is logged and swallowed, which leaves the flag
     * false.
     */
    private suspend fun uploadTokenAsync(token: String) = withContext(CoroutineContexts.network) {
        try {
            // The flag is set only after registerPushEndpoint returns without throwing.
            val pnsInfoRequest = CreateUserPNSInfoRequest(
                token = token,
                platform = PushPlatform.FCM.value
            )
            /* 上传 FCM 令牌 */
            SdkCore.instance.serviceHub.apiClient.registerPushEndpoint(pnsInfoRequest)
            /* 更新推送注册状态 */
            lock.withLock { PushState.registered = true }
        } catch (throwable: Throwable) {
            Logger.error("Failed to create PNS info. cause: ${throwable.message}", tag = this::class.simpleName)
        }
    }
}
