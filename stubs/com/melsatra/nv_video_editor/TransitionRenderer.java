/*
 * Brings up EGL on the encoder's surface in the constructor, then each drawFrame clears to the
 * first four floats of colorLut, stamps the presentation time and swaps. The frame, slots and
 * transform arguments are never read and prepareTextures only sets the viewport, so the generated
 * textures stay unbound, and nothing here writes the public matrix, size and rotation arrays or
 * released.
 */
package com.melsatra.nv_video_editor;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * Stand-in for the export's GL compositor (the renderer is not rebuilt). It owns the encoder's
 * input surface through EGL and the two decoder textures, and draws every frame as the
 * composition's background colour, stamped with the frame's presentation time; the layers,
 * crops and transitions are not drawn.
 */
public final class TransitionRenderer {
    public final int[] textureIds = new int[2];
    public final float[][] transformMatrices = new float[2][16];
    public final int[] widths = new int[2];
    public final int[] heights = new int[2];
    public final int[] rotations = new int[2];
    public boolean released;

    private final Surface surface;
    private final int width;
    private final int height;
    private final float[] background;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public TransitionRenderer(Surface surface, int width, int height, float[] colorLut, CompositeConfig transform) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.background = colorLut;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("gl_display_unavailable");
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // RGBA8888, OpenGL ES 2 and recordable, as the encoder's surface requires.
        if (!EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, 4, 0x3142, 1,
                EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0) || count[0] != 1) {
            throw new IllegalStateException("gl_config_unavailable");
        }
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT || eglSurface == null
                || eglSurface == EGL14.EGL_NO_SURFACE || !EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            release(true);
            throw new IllegalStateException("gl_context_unavailable");
        }
        GLES20.glGenTextures(2, textureIds, 0);
    }

    public void prepareTextures(FrameSpec frame, SlotIndexMap slots) {
        GLES20.glViewport(0, 0, width, height);
    }

    public void drawFrame(FrameSpec frame, SlotIndexMap slots, long presentationTimeNs) {
        GLES20.glClearColor(background[0], background[1], background[2], background[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, presentationTimeNs);
        if (!EGL14.eglSwapBuffers(display, eglSurface)) {
            throw new IllegalStateException("gl_swap_failed");
        }
    }

    public void release(boolean releaseSurface) {
        if (display != null && display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, eglSurface);
            }
            if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (releaseSurface) {
            surface.release();
        }
    }
}
