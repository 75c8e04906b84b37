/*
 * Checked exception whose message states the offending frame size; its coroutine copy keeps the
 * same size and passes the original to ThrowablesKtKt.setCause with the copy.
 */
package frame;

import kotlinx.coroutines.CopyableThrowable;
import app.errors2.ThrowablesKtKt;

public final class FrameTooBigException extends Exception implements CopyableThrowable<FrameTooBigException> {
    public final long frameSize;

    public FrameTooBigException(long frameSize) {
        this.frameSize = frameSize;
    }

    @Override
    public FrameTooBigException createCopy() {
        FrameTooBigException exception = new FrameTooBigException(frameSize);
        ThrowablesKtKt.setCause(exception, this);
        return exception;
    }

    @Override
    public String getMessage() {
        return "Frame is too big: " + frameSize;
    }
}
