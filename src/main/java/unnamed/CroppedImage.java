package unnamed;

import android.graphics.Rect;
import android.util.Size;

public final class CroppedImage extends WrappedImage {
    public final ImageMetadata config;
    public final int width;
    public final int height;
    public final Object lock;
    public Rect cropRect;

    /**
     * A non-null size overrides the wrapped image's dimensions. With null, the image's own width
     * and height are kept.
     */
    public CroppedImage(final FrameImage frameImage, final Size size, final ImageMetadata config) {
        super(frameImage);
        this.lock = new Object();
        if (size == null) {
            this.width = image.getWidth();
            this.height = image.getHeight();
        } else {
            this.width = size.getWidth();
            this.height = size.getHeight();
        }
        this.config = config;
    }

    @Override
    public final ImageMetadata getConfig() {
        return this.config;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    /**
     * The rect is copied, so the caller's Rect is untouched. It is clipped to the image bounds,
     * e.g. (-10,-10,50,50) on 100×80 gives (0,0,50,50), and stored as cropRect. No overlap yields
     * an empty rect, and null skips clipping and clears the crop.
     */
    public final void setCropRect(final Rect rect) {
        Rect cropRect = rect;
        if (rect != null) {
            cropRect = new Rect(rect);
            if (!cropRect.intersect(0, 0, this.width, this.height)) {
                cropRect.setEmpty();
            }
        }
        synchronized (this.lock) {
            this.cropRect = cropRect;
        }
    }
}
