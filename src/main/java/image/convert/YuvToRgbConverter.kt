/*
 * Converts a YUV camera Image into an RGBA Bitmap with RenderScript's YUV-to-RGB intrinsic. Each
 * convert call passes the previous byte buffer to YuvImage and keeps the buffer it returns. It
 * rebuilds the input and output allocations only when width, height or YUV format change, then
 * copies the bytes in, runs the script and copies the result into the bitmap. convert is
 * synchronized because the buffer, byte array and allocations are shared between calls. destroy
 * frees the native resources, and convert must not be called after it.
 */
package image.convert

import android.content.Context
import android.graphics.Bitmap
import android.media.Image
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type
import java.nio.ByteBuffer

/**
 * Helper class used to convert a YUV [Image] object to an RGB [Bitmap] object.
 */
class YuvToRgbConverter(context: Context) {
    private val renderScript = RenderScript.create(context)

    private val yuvToRgb =
        ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript))

    private var yuvBuffer: ByteBuffer? = null
    private var yuvAllocation: Allocation? = null
    private var rgbAllocation: Allocation? = null

    /**
     * Starts empty and is resized to the YUV buffer's capacity whenever allocations are rebuilt,
     * so buffer.get fills it in one read.
     */
    private var yuvBytes = ByteArray(0)

    private fun updateAllocations(image: Image, yuvImage: YuvImage) {
        val yuvType = Type.Builder(renderScript, Element.U8(renderScript))
            .setX(image.width)
            .setY(image.height)
            .setYuvFormat(yuvImage.format)
        // The old allocation is destroyed before it is replaced, so its native memory is released.
        yuvAllocation?.destroy()
        yuvAllocation = Allocation.createTyped(renderScript, yuvType.create(), Allocation.USAGE_SCRIPT)

        yuvBytes = ByteArray(yuvImage.buffer.capacity())
        val rgbType = Type.Builder(renderScript, Element.RGBA_8888(renderScript))
            .setX(image.width)
            .setY(image.height)
        rgbAllocation?.destroy()
        rgbAllocation = Allocation.createTyped(renderScript, rgbType.create(), Allocation.USAGE_SCRIPT)
    }

    /**
     * Before the first allocation every property reads null, which never equals an Int width, so
     * the first convert always allocates.
     */
    private fun needsReallocation(image: Image, yuvImage: YuvImage): Boolean =
        yuvAllocation?.type?.x != image.width || yuvAllocation?.type?.y != image.height || yuvAllocation?.type?.yuv != yuvImage.format


    fun destroy() {
        yuvAllocation?.destroy()
        rgbAllocation?.destroy()
        yuvToRgb.destroy()
        renderScript.destroy()
    }

    @Synchronized
    fun convert(image: Image, output: Bitmap) {
        try {
            val yuvImage = YuvImage(image, yuvBuffer)
            yuvBuffer = yuvImage.buffer
            // Ensure that the YUV allocation is correctly sized
            if (needsReallocation(image, yuvImage)) {
                updateAllocations(image, yuvImage)
            }

            // YUV -> RGB
            yuvImage.buffer.get(yuvBytes)
            yuvAllocation!!.copyFrom(yuvBytes)
            yuvToRgb.setInput(yuvAllocation)
            yuvToRgb.forEach(rgbAllocation)
            rgbAllocation!!.copyTo(output)
        } catch (exc: Exception) {
            // Any failure, such as a buffer underflow or a null allocation, is rethrown as
            // IllegalStateException with the original as its cause.
            throw IllegalStateException("Failed to convert YUV to RGB", exc)
        }
    }
}
