package frame;

import common.EventStatus;
import app.errors2.ThrowablesKt;

public final class FrameTooBigException extends Exception implements EventStatus {
    public final long frameSize;

    public FrameTooBigException(long frameSize) {
        this.frameSize = frameSize;
    }

    /**
     * The copy keeps the same frameSize and has this instance as its cause, so its trace leads
     * back here.
     */
    @Override
    public FrameTooBigException createCopy() {
        FrameTooBigException exception = new FrameTooBigException(frameSize);
        ThrowablesKt.setCause(exception, this);
        return exception;
    }

    @Override
    public String getMessage() {
        return "Frame is too big: " + frameSize;
    }
}
