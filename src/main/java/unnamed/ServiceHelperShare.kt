package unnamed

import android.content.Intent
import io.flutter.plugin.common.MethodChannel

/**
 * The TikTok share plug-in's helpers: they log, describe intents, build the reply maps and
 * complete the pending share call kept in TikTokShareKitPlugin.
 */
object ServiceHelper {
    /**
     * Only the current session with an unconsumed callback completes. A repeat call finds
     * sessionId cleared and returns, so success is delivered at most once.
     */
    @JvmStatic
    fun completeWithResult(sessionId: Long, result: Map<*, *>?) {
        val callback: MethodChannel.Result
        synchronized(TikTokShareKitPlugin.LOCK) {
            if (TikTokShareKitPlugin.pendingCallbackId != sessionId) {
                return
            }
            callback = TikTokShareKitPlugin.pendingResult ?: return
            TikTokShareKitPlugin.pendingResult = null
            TikTokShareKitPlugin.sdkBridge = null
            TikTokShareKitPlugin.pendingRequestId = null
            TikTokShareKitPlugin.pendingCallbackId = null
            TikTokShareKitPlugin.shareStarted = false
        }
        // Store state is cleared before the callback runs, and the callback runs outside the
        // lock.
        callback.success(result)
    }

    @JvmStatic
    fun intentToMap(intent: Intent?): Map<String?, Any?> {
        // A null intent gives null fields and an empty extrasKeys list. Only extra key names
        // are reported, never their values.
        val action = Pair("action", intent?.getAction())
        val component = Pair("component", intent?.getComponent()?.flattenToShortString())
        val flags = Pair("flags", intent?.getFlags())
        val keys = intent?.extras?.keySet()?.toList() ?: emptyList()
        val extras = Pair("extrasKeys", keys)
        return mapOf(action, component, flags, extras)
    }

    @JvmStatic
    fun addLogEntry(level: String, stage: String, message: String, details: Map<String?, Any?>?) {
        val entry = mapOf(
            Pair("level", level),
            Pair("stage", stage),
            Pair("message", message),
            Pair("timestamp", System.currentTimeMillis()),
            Pair("details", details)
        )
        synchronized(TikTokShareKitPlugin.logLock) {
            val handler = TikTokShareKitPlugin.logHandler
            if (handler == null) {
                // Keep at most 100 entries until a handler is attached
                val buffer = TikTokShareKitPlugin.logBuffer
                // At 100 entries the oldest is dropped before adding, so the size stays at
                // 100.
                if (buffer.size >= 100) {
                    buffer.removeFirst()
                }
                buffer.addLast(entry)
            } else {
                // With a handler attached, entries are posted instead. Buffered ones are not
                // flushed here. With no event sink attached by then, the map is dropped.
                TikTokShareKitPlugin.mainHandler.post { TikTokShareKitPlugin.logHandler?.success(entry) }
            }
        }
    }

    @JvmStatic
    fun buildErrorMap(code: String, message: String?, nativeCode: Int?, nativeSubErrorCode: Int?, nativeState: String?, requestedHashtag: String?): Map<String?, Any?> {
        // Each value appears under two names (code/status, nativeCode/errorCode,
        // nativeSubErrorCode/subErrorCode, nativeState/state), so readers of either name get
        // the same value.
        return mapOf(
            Pair("code", code),
            Pair("status", code),
            Pair("message", message),
            Pair("nativeCode", nativeCode),
            Pair("nativeSubErrorCode", nativeSubErrorCode),
            Pair("nativeState", nativeState),
            Pair("errorCode", nativeCode),
            Pair("subErrorCode", nativeSubErrorCode),
            Pair("state", nativeState),
            Pair("requestedHashtag", requestedHashtag)
        )
    }

    @JvmStatic
    fun buildSimpleErrorMap(code: String, message: String, requestedHashtag: String?): Map<String?, Any?> {
        return buildErrorMap(code, message, null, null, null, requestedHashtag)
    }
}
