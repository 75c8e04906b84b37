/*
 * Completion handler for one PixelCopy request; it keeps every argument needed to retry the copy
 * or to finish it. On a nonzero result it recycles the bitmap and asks the renderer to retry with
 * the same view, region, offsets and callback. On success with no segments, the bitmap goes
 * straight to renderer.finish. Otherwise the renderer processes the segments with the pixel array,
 * source position and scale, and receives a SwitchingDiagnosticSupplier built from the renderer,
 * bitmap and callback as the step to run afterward.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.PixelCopy;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class PixelCopyFinisher implements PixelCopy.OnPixelCopyFinishedListener {
    public final Bitmap bitmap;
    public final PixelCopyRenderer renderer;
    public final View view;
    public final int srcX;
    public final int srcY;
    public final int width;
    public final int height;
    public final int offsetX;
    public final int offsetY;
    public final PixelCopyCallback doneCallback;
    public final ArrayList segments;
    public final int[] pixels;
    public final float scale;

    public PixelCopyFinisher(Bitmap bitmap, PixelCopyRenderer renderer, View view, int srcX, int srcY, int width, int height, int offsetX, int offsetY, PixelCopyCallback doneCallback, ArrayList segments, int[] pixels, float scale) {
        this.bitmap = bitmap;
        this.renderer = renderer;
        this.view = view;
        this.srcX = srcX;
        this.srcY = srcY;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.doneCallback = doneCallback;
        this.segments = segments;
        this.pixels = pixels;
        this.scale = scale;
    }

    @Override
    public final void onPixelCopyFinished(int resultCode) {
        LinkedHashSet pending = PixelCopyRenderer.pendingCopies;

        // PixelCopy reports success as 0; every other code, such as a timeout, takes the retry
        // path.
        if (resultCode != 0) {
            // Copy failed: recycle the bitmap and start the copy over.
            this.bitmap.recycle();
            // Each failure leads to another retryCopy call with the same region and callback; the
            // recycled bitmap is not passed along.
            this.renderer.retryCopy(
                    this.view,
                    this.srcX,
                    this.srcY,
                    this.width,
                    this.height,
                    this.offsetX,
                    this.offsetY,
                    this.doneCallback
            );
            return;
        }

        ArrayList segmentList = this.segments;
        // An empty list skips segment processing, and the copied bitmap is finished as it is.
        if (segmentList.isEmpty()) {
            this.renderer.finish(this.bitmap, this.doneCallback);
        } else {
            SwitchingDiagnosticSupplier onSegmentsDone = new SwitchingDiagnosticSupplier(this.renderer, this.bitmap, this.doneCallback, 21);
            this.renderer.processSegments(segmentList, this.bitmap, this.pixels, this.srcX, this.srcY, this.scale, 0, onSegmentsDone);
        }
    }
}
