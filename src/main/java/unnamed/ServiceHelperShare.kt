/*
 * Completes the single pending TikTok share call and builds the plain maps that go back over the
 * Flutter channel for files, intents, errors and log entries. The pending session lives in
 * TikTokShareKitPlugin's fields. completeWithResult clears those fields and isActive reads them,
 * both under its LOCK. Log entries use a separate logLock: they are buffered until a log handler
 * exists, then posted to the main handler. File details combine java.io.File checks, a bounds-only
 * bitmap decode for images and an extension-based MIME guess.
 */
package unnamed

import android.content.Intent
import android.graphics.BitmapFactory
import com.tiktok.open.sdk.share.MediaType
import java.io.File
import java.io.IOException
import io.flutter.plugin.common.MethodChannel

/**
 * The TikTok share plug-in's helpers: they log, describe intents, build the reply maps and
 * complete the pending share call kept in TikTokShareKitPlugin.
 */
object ServiceHelper {
    @JvmStatic
    fun completeWithResult(sessionId: Long, result: Map<*, *>?) {
        val callback: MethodChannel.Result
        val exported: MediaExportResult?
        synchronized(TikTokShareKitPlugin.LOCK) {
            // A session id other than the pending one returns with nothing cleared, so a reply for
            // an earlier share cannot complete a later one. A second call for the same id finds
            // the id reset to null and also returns, so each share is answered at most once.
            if (TikTokShareKitPlugin.pendingCallbackId != sessionId) {
                return
            }
            // If the id matches but no result is held, the method returns here and leaves every
            // field as it was.
            callback = TikTokShareKitPlugin.pendingResult ?: return
            TikTokShareKitPlugin.pendingResult = null
            TikTokShareKitPlugin.shareApi = null
            TikTokShareKitPlugin.pendingHashtag = null
            TikTokShareKitPlugin.pendingCallbackId = null
            TikTokShareKitPlugin.shareStarted = false
            exported = TikTokShareKitPlugin.exportedMedia
            TikTokShareKitPlugin.exportedMedia = null
        }
        // The exported MediaStore items are deleted before the reply is sent.
        exported?.cleanup()
        // Store state is cleared before the callback runs, and the callback runs outside the
        // lock.
        callback.success(result)
    }

    @JvmStatic
    fun intentToMap(intent: Intent?): Map<String?, Any?> {
        // With a null intent, action, component and flags are null and extrasKeys is an empty
        // list.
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
        // Each native value goes out under two keys: for example, nativeCode and errorCode carry
        // the same number, and code is repeated as status.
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

    @JvmStatic
    fun buildFileInfo(path: String, mediaType: MediaType): LinkedHashMap<String, Any?> {
        val file = File(path)

        val pathEntry = Pair("path", path)
        // Null when the canonical path cannot be resolved; a missing file still yields exists
        // false and length 0.
        val canonicalPath = Pair(
            "canonicalPath",
            try {
                file.getCanonicalPath()
            } catch (e: IOException) {
                null
            }
        )
        val exists = Pair("exists", file.exists())
        val isFile = Pair("isFile", file.isFile())
        val canRead = Pair("canRead", file.canRead())
        val length = Pair("length", file.length())
        val extension = Pair("extension", file.extension)
        val mimeType = Pair("mimeType", mimeTypeFor(file.getName(), mediaType == MediaType.VIDEO))
        val info = linkedMapOf<String, Any?>(pathEntry, canonicalPath, exists, isFile, canRead, length, extension, mimeType)
        if (mediaType == MediaType.IMAGE && file.isFile()) {
            val options = BitmapFactory.Options()
            // Only the image's size is read and no pixels are decoded. On a failed decode, the
            // width and height are left at -1, so imageDecodeValid is false.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.getAbsolutePath(), options)
            info.put("imageWidth", options.outWidth)
            info.put("imageHeight", options.outHeight)
            info.put("imageDecodeValid", options.outWidth > 0 && options.outHeight > 0)
        }
        return info
    }

    @JvmStatic
    fun isActive(sessionId: Long): Boolean {
        synchronized(TikTokShareKitPlugin.LOCK) {
            // True only while the given id is pending and its result is still held, read under the
            // same lock that completeWithResult clears it under.
            return TikTokShareKitPlugin.pendingCallbackId == sessionId && TikTokShareKitPlugin.pendingResult != null
        }
    }

    @JvmStatic
    fun mimeTypeFor(fileName: String, isVideo: Boolean): String {
        // Without a dot, the whole name is taken as the extension. For example, "clip.MOV" gives
        // mov (video/quicktime), while "photo" matches nothing and falls back to image/jpeg, or to
        // video/mp4 when isVideo is true.
        val extension = fileName.substringAfterLast('.', fileName).lowercase()
        val mimeType = when (extension) {
            "mp4" -> "video/mp4"
            "mov" -> "video/quicktime"
            "png" -> "image/png"
            "gif" -> "image/gif"
            else -> null
        }
        return mimeType ?: if (isVideo) "video/mp4" else "image/jpeg"
    }
}
