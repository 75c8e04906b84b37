package com.melsatra.nv_video_editor;

import java.util.LinkedHashMap;

/**
 * Turns a plan fault into the reply of a refused export: a malformed plan fails, any other
 * category is unsupported; the code is the category and the message the fault's own code.
 */
public final class RenderPlanMapper {
    private RenderPlanMapper() {
    }

    public static ExportProbe toProbe(RenderPlanError error) {
        LinkedHashMap details = new LinkedHashMap();
        if (error.path != null) {
            details.put("path", error.path);
        }
        if (error.timeMs != null) {
            details.put("timeMs", error.timeMs);
        }
        if (error.clipId != null) {
            details.put("clipId", error.clipId);
        }
        String status = "invalid_render_plan".equals(error.category) ? "failed" : "unsupported";
        return new ExportProbe(status, error.category, error.code, details);
    }
}
