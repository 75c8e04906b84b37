package com.melsatra.nv_video_editor;

import java.util.Map;

/**
 * Why a plan is refused before the export starts: status, code, message and details of the reply.
 */
public final class ExportProbe {
    public final String status;
    public final String code;
    public final String message;
    public final Map details;

    public ExportProbe(String status, String code, String message, Map details) {
        this.status = status;
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
