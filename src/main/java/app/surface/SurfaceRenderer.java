package app.surface;

import android.graphics.SurfaceTexture;

/**
 * A renderer that draws into a SurfaceTexture; Kotlin callers read it as {@code surfaceTexture}.
 */
public interface SurfaceRenderer {
    SurfaceTexture getSurfaceTexture();
}
