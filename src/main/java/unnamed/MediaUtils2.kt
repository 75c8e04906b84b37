/*
 * Two helpers. One finds a device by serial number in the loaded device list. The other loads a
 * frame at timeUs from a source through Glide, compresses the bitmap and passes the bytes, or an
 * error, to a Consumer2.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler

import java.io.ByteArrayOutputStream

object MediaUtils2 {
    @JvmStatic
    suspend fun findDeviceBySerial(extras: Any?): DeviceInfo? {
        val devices = ShadowUpdater.loadDeviceList(false, null)
        // With extras null or without the key, serialNumber is null, so find matches a device
        // whose serialNumber is null, or returns null when there is none.
        val serialNumber = (extras as Map<*, *>?)?.get("serialNumber") as String?
        return devices.find { it.serialNumber == serialNumber }
    }

    @JvmStatic
    fun loadThumbnail(
        context: Context,
        source: ThumbnailSource,
        width: Int,
        height: Int,
        compressFormat: Bitmap.CompressFormat,
        quality: Int,
        timeUs: Long,
        consumer: Consumer2
    ) {
        try {
            val options = LoadOptions().set(FrameOptions.FRAME_TIME, timeUs).priority(LoadPriority.IMMEDIATE)
            val builder = com.bumptech.glide.a.c(context)
                .c()
                .apply(options)
            val request = builder.load(source.uri)
            // The cache signature is source.key, so two requests with the same key can share a
            // cached frame.
            val target = request.signature(CacheKey(source.key))
            val glideSize = FutureBitmapTarget(width, height)
            // The same FutureBitmapTarget serves as both the target and the listener, and its get
            // below waits on it.
            target.into(glideSize, glideSize, CallbackExecutors.DEFAULT)
            // Blocks until the frame has been decoded
            val resolvedBitmap = glideSize.get()
            val output = ByteArrayOutputStream()
            resolvedBitmap.compress(compressFormat, quality, output)
            consumer.success(output.toByteArray())
        } catch (e: Exception) {
            val message = e.toString()
            val handler: Handler = Consumer2.handler
            consumer.error("Thumbnail request error", message, null)
        }
    }
}
