package com.melsatra.nv_video_editor;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Checks of the export loop.
 */
public final class ExportSupport {
    private ExportSupport() {
    }

    public static void ensureActive(AtomicBoolean cancelled) {
        if (cancelled.get()) {
            throw new CancellationException("cancelled");
        }
    }

    /**
     * The result stands only when the drain thread stopped; otherwise the writer counts as
     * stalled, since the file may still be written.
     */
    public static ExportResult settleResult(ExportResult result, boolean drainStopped) {
        if (drainStopped) {
            return result;
        }
        return new ExportResult("failed", ExportFailureKind.WRITER_STALLED.getCode(), "encoder_drain_not_stopped",
                null, result.diagnostics, 8);
    }
}
