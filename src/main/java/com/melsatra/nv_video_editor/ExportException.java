package com.melsatra.nv_video_editor;

/**
 * An export failure that carries the code of its reply.
 */
public class ExportException extends RuntimeException {
    public final String code;

    public ExportException(String code, String message) {
        super(message);
        this.code = code;
    }
}
