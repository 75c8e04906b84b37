package com.melsatra.nv_video_editor;

/**
 * The kind of a failed export step; its code is the reply's code.
 */
public enum ExportFailureKind {
    FILESYSTEM("filesystem_error"),
    CODEC_UNAVAILABLE("codec_unavailable"),
    READER_STALLED("reader_stalled"),
    WRITER_STALLED("writer_stalled"),
    NATIVE_OUTPUT_INVALID("native_output_invalid"),
    CANCELLED("cancelled");

    private final String code;

    ExportFailureKind(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
