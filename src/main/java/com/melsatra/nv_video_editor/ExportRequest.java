package com.melsatra.nv_video_editor;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One export for the engine: its output file, the render plan, the cancel flag and the
 * progress listener.
 */
public final class ExportRequest {
    public final String outputPath;
    public final Map plan;
    public final AtomicBoolean cancelled;
    public final ExportProgressListener progress;

    public ExportRequest(String outputPath, Map plan, AtomicBoolean cancelled,
                         ExportProgressListener progress) {
        this.outputPath = outputPath;
        this.plan = plan;
        this.cancelled = cancelled;
        this.progress = progress;
    }
}
