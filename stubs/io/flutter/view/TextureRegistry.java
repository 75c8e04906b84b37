// Stand-in for the Flutter engine's TextureRegistry: hands out SurfaceTextures with rising ids.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public class TextureRegistry {
    private long nextId = 0;

    public SurfaceTextureEntry createSurfaceTexture() {
        final long id = nextId++;
        // Unlike the engine, this texture is registered with no Flutter view, so nothing drawn to
        // it is shown.
        final SurfaceTexture texture = new SurfaceTexture(0);
        return new SurfaceTextureEntry() {
            public SurfaceTexture surfaceTexture() { return texture; }
            public long id() { return id; }
            public void release() { texture.release(); }
        };
    }

    public interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
