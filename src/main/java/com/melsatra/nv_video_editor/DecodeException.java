package com.melsatra.nv_video_editor;

/**
 * A failed step of the export: its kind and the reason, which is also the message.
 */
public final class DecodeException extends RuntimeException {
    public final ExportFailureKind error;

    public DecodeException(ExportFailureKind error, String reason, Throwable cause) {
        super(reason, cause);
        this.error = error;
    }

    /**
     * Bit 2 of mask leaves the cause null.
     */
    public DecodeException(ExportFailureKind error, String reason, int mask) {
        this(error, reason, (Throwable) null);
    }
}
