/*
 * When a view has reached a requested width and height, this decides under the owner's lock
 * whether the owner still waits for this source's frame. If so, it renders the frame into a new
 * FrameSink outside the lock. The result is null when the size differs, otherwise the sink, which
 * stays empty if rendering was skipped.
 */
package unnamed;

import android.view.View;

public final class ViewSizeCheck implements KeyProvider {
    public final View      view;
    public final int       targetWidth;
    public final int       targetHeight;
    public final FrameRequestState owner;
    public final FrameSource source;
    public final FrameRenderer callback;

    public ViewSizeCheck(View view, int targetWidth, int targetHeight, FrameRequestState owner, FrameSource source, FrameRenderer callback) {
        this.view = view;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.owner = owner;
        this.source = source;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        if (view.getWidth() == targetWidth && view.getHeight() == targetHeight) {
            FrameSink sink = new FrameSink();

            DecodedFrame decodeResult = source.frame;
            FrameRequestState owner = this.owner;
            // Render only while the owner still waits for this same frame
            boolean shouldRender = true;
            synchronized (owner.lock) {
                DecodedFrame bitmap = null;

                PendingEntry current = owner.current;
                boolean notConsumed = true;
                if (current != null) {
                    bitmap = (DecodedFrame) current.value;
                }

                // Rendering needs all three: the owner's current entry holds this same frame, that
                // entry is not yet consumed, and the owner is not released.
                if (ObjectUtils.areEqual(bitmap, decodeResult)) {
                    if (current.consumed) {
                        notConsumed = false;
                    }

                    if (notConsumed) {
                        if (owner.released) {
                            shouldRender = false;
                        }
                    } else {
                        shouldRender = false;
                    }
                } else {
                    shouldRender = false;
                }
            }
            if (shouldRender) {
                // The callback runs after the lock is released, so rendering does not hold
                // owner.lock.
                callback.render(view, sink, false);
            }

            return sink;
        } else {
            return null;
        }
    }
}
