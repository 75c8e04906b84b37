package com.melsatra.nv_video_editor;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * The outcome of an export: status, code, message, details and the export's counters.
 */
public final class ExportResult {
    public final String status;
    public final String code;
    public final String message;
    public final Map details;
    public final ExportStats diagnostics;

    public ExportResult(String status, String code, String message, Map details, ExportStats diagnostics) {
        this.status = status;
        this.code = code;
        this.message = message;
        this.details = details;
        this.diagnostics = diagnostics;
    }

    /**
     * Bit 2 of mask leaves the message null, bit 3 gives empty details, bit 4 empty counters.
     */
    public ExportResult(String status, String code, String message, Map details, ExportStats diagnostics, int mask) {
        this(status, code, (mask & 4) != 0 ? null : message, (mask & 8) != 0 ? MapsKt.emptyMap() : details,
                (mask & 16) != 0 ? new ExportStats() : diagnostics);
    }

    public String getStatus() {
        return status;
    }
}
