package host

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.view.PixelCopy
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the device's compositor as PixelCopy reads a decoder's output surface: Robolectric's
 * codec yields no pixels, so the copy fills the bitmap (of the size the caller asks, the stream's)
 * with a plain mid-grey frame and reports success on the caller's handler.
 */
@Implements(PixelCopy::class)
class DisplayStandIn {
    companion object {
        @JvmStatic
        @Implementation
        fun request(source: Surface, srcRect: Rect?, dest: Bitmap, listener: PixelCopy.OnPixelCopyFinishedListener, handler: Handler) {
            dest.eraseColor(Color.GRAY)
            handler.post { listener.onPixelCopyFinished(if (source.isValid) PixelCopy.SUCCESS else PixelCopy.ERROR_SOURCE_INVALID) }
        }
    }
}
