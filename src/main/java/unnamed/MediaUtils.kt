/*
 * Top-level helpers for several features. Snapshot files are JPEGs whose names come from a key and
 * an optional device index, inside a directory that is created and remembered on first use. Other
 * helpers convert drawables to pooled bitmaps, build query strings, check the logged-in user,
 * classify serial descriptors for JSON and wrap suspend requests. The wrappers log failures and
 * return null.
 */
@file:JvmName("MediaUtils")

package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import java.io.File
import java.util.UUID
import kotlin.reflect.typeOf

/**
 * Null until snapshotPath first resolves and creates the directory; later calls reuse it.
 */
var snapshotDir: String? = null

val workerPool = pa4(6)

fun e76.registerAdapters() {
    a(it7.c, t66(1))
}

fun e76.registerDefaults() {
    a(vu2.c, t66(0))
}

fun e76.registerSerializers() {
    a(yz8.b, t75(26))
}

fun e76.setDefaultTimeout(timeoutMs: Long? = 30000L) {
    a(ha6.b, v44(timeoutMs, 10))
}

fun e76.registerModule() {
    a(cjb.a, t75(28))
}

/**
 * Does nothing when the temp file is missing. Otherwise any existing target is deleted first, and
 * a failed delete is only logged before the rename is tried.
 */
fun replaceSnapshot(deviceId: Int, key: String, tempPath: String) {
    val targetPath = snapshotPath(deviceId, key)
    if (tempPath.fileExists()) {
        val targetFile = File(targetPath)
        if (targetFile.exists() && !targetFile.delete()) {
            // The file's own class serves as the log tag
            object {}.javaClass.enclosingClass.logWarn("Failed to delete $targetPath")
        }
        File(tempPath).renameTo(File(targetPath))
    }
}

/**
 * Returns null when no snapshot exists, otherwise the path with its last-modified time.
 */
fun getSnapshotFile(deviceId: Int, key: String): SnapshotFile? {
    val path = snapshotPath(deviceId, key)
    return if (path.fileExists()) {
        SnapshotFile(path, File(path).lastModified())
    } else null
}

fun snapshotPath(deviceId: Int, key: String): String {
    val dir = snapshotDir ?: dirPath(SdkConfig.storageDir, "/player_snapshot").also {
        if (!it.fileExists()) {
            File(it).mkdirs()
        }
        snapshotDir = it
    }
    // For example, key "thumb" with deviceId -1 gives "/thumb.jpg"; any non-negative deviceId adds
    // indexSuffix(deviceId, "_") before ".jpg".
    return filePath(dir, "/" + key + (if (deviceId < 0) "" else indexSuffix(deviceId, "_")) + ".jpg")
}

/**
 * Null values are dropped and the rest are joined unencoded: mapOf("a" to 1, "b" to null) gives
 * "?a=1".
 */
fun Map<String, Any?>.toQueryString(): String {
    return mapNotNull {
        if (it.value != null) {
            "${it.key}=${it.value}"
        } else null
    }.joinToString("&", "?")
        .let { if (it == "?") "" else it }
}

fun drawableToBitmap(
    bitmapPool: cg1,
    drawable: Drawable,
    srcWidth: Int,
    srcHeight: Int
): dg1? {
    // An existing BitmapDrawable bitmap is reused. Animatable drawables give null. Other drawables
    // are drawn at their intrinsic size, or the requested size when the intrinsic size is not
    // positive. For example, intrinsic 0x0 with a request of 200x100 draws a 200x100 bitmap.
    val current = drawable.current
    // Only bitmaps drawn here may go back to the given pool
    var layer = false
    val bitmap: Bitmap? = when {
        current is BitmapDrawable -> current.bitmap
        current is Animatable -> {
            null
        }

        // Int.MIN_VALUE marks an original-size request, which cannot be met without a positive
        // intrinsic size, so null is returned.
        srcWidth == Int.MIN_VALUE && current.intrinsicWidth <= 0 -> {
            layer = true
            if (Log.isLoggable("DrawableToBitmap", Log.WARN)) {
                Log.w(
                    "DrawableToBitmap",
                    "Unable to draw $current to Bitmap with Target.SIZE_ORIGINAL because the Drawable has no intrinsic width"
                )
            }
            null
        }

        srcHeight == Int.MIN_VALUE && current.intrinsicHeight <= 0 -> {
            layer = true
            if (Log.isLoggable("DrawableToBitmap", Log.WARN)) {
                Log.w(
                    "DrawableToBitmap",
                    "Unable to draw $current to Bitmap with Target.SIZE_ORIGINAL because the Drawable has no intrinsic height"
                )
            }
            null
        }

        else -> {
            layer = true
            val width = if (current.intrinsicWidth > 0) current.intrinsicWidth else srcWidth
            val height = if (current.intrinsicHeight > 0) current.intrinsicHeight else srcHeight
            val lock = pob.b
            // The lock is held for the whole draw and released in finally even if drawing throws.
            lock.lock()
            val bitmap = bitmapPool.j(
                width,
                height,
                Bitmap.Config.ARGB_8888
            )
            try {
                val canvas = Canvas(bitmap)
                current.setBounds(0, 0, width, height)
                current.draw(canvas)
                // Detaches the bitmap from the canvas before the bitmap is returned.
                canvas.setBitmap(null)
            } finally {
                lock.unlock()
            }
            bitmap
        }
    }
    // Drawn bitmaps are wrapped with the given pool and reused bitmaps with workerPool. A null
    // bitmap returns null from the function.
    return (if (layer) bitmapPool else workerPool).let {
        dg1(it, bitmap ?: return null)
    }
}

/**
 * Throws when the user store has no current user.
 */
fun l96.requireLoggedInUser() {
    if ((Sdk.account.userStore as UserStore).currentUser() == null) {
        throw SdkError.UserHasNeverLogin.generateException("No user had been logged-in yet!")
    }
}

val l96.userId: String?
    get() = (Sdk.account.userStore as UserStore).currentUser()?.uid

// Contextual descriptors are kept as they are; inline ones are unwrapped to their element
fun hka.unwrapInlineDescriptor(module: kk6): hka {
    if (e() == kka.b) {
        xzd.a(this)
        return this
    }
    // Inline descriptors unwrap recursively to their first element, so nested inline wrappers
    // reduce to the innermost one.
    return if (isInline) i(0).unwrapInlineDescriptor(module) else this
}

suspend fun parseStringResponse(
    client: ApiClient,
    executor: RequestExecutor = s7(3, null, 1),
    request: SuspendBlock
): v77? {
    val errorMessage: String? = null
    val call = (executor.execute(client, request) as q96).b()
    // If typeOf throws, only the KClass is used to read the body.
    val typeInfo = jqb(
        String::class,
        try {
            typeOf<String>()
        } catch (e: Throwable) {
            null
        }
    )
    val body = call.a(typeInfo) as String
    // A parse failure is logged and becomes null. Failures in executing the request or reading the
    // body are not caught here.
    return try {
        y97.a.e(body)
    } catch (e: Exception) {
        e.logException(if (errorMessage.isNullOrEmpty()) "" else errorMessage)
        null
    }
}

/**
 * Any Exception is logged in formatted form and turned into null. Errors still propagate.
 */
suspend fun safeSuspendCall(block: SuspendBlock): Any? = try {
    block.invoke()
} catch (e: Exception) {
    printLog(6, null, "" + ExceptionFormatter.format(e), null)
    null
}

fun classifyJsonKind(format: z67, descriptor: hka): vgc = when (descriptor.e()) {
    is lh9 -> vgc.POLY_OBJ
    qab.c -> vgc.LIST
    qab.d -> {
        val valueDescriptor = descriptor.i(0).unwrapInlineDescriptor(format.b)
        when (valueDescriptor.e()) {
            is vp9, lka.b -> vgc.MAP
            else -> when {
                !format.a.d -> throw bwc.b(valueDescriptor)
                else -> vgc.LIST
            }
        }
    }
    else -> vgc.OBJ
}

fun l96.addNvsHeaders() {
    ok0.a(this, "x-nvs-ucid", SdkConfig.ucid)
    ok0.a(this, "x-nvs-udid", getUdid())
    // A new random trace id is generated on each call.
    ok0.a(this, "x-nvs-trace-id", UUID.randomUUID().toString())
}
