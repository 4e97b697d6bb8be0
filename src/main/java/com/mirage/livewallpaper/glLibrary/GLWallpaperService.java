/*
 * Gives each wallpaper engine its own EGL setup in place of a GLSurfaceView. A subclass's engine
 * must call all four setters before its surface is created, because onSurfaceCreated uses the
 * chooser, factory and renderer at once. The surface callbacks then make a display, context and
 * window surface current, pass sizes to the renderer and start a loop of frames posted to the main
 * looper. The display and surface fields link those callbacks to drawFrame, and surface together
 * with visible decides whether a frame may be posted.
 */
package com.mirage.livewallpaper.glLibrary;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/** Wallpaper service whose engines draw with GL. */
public abstract class GLWallpaperService extends WallpaperService {

    /** Draws the renderer's frames on the engine's looper while visible, continuously if so set. */
    public class GLEngine extends Engine {
        /**
         * eglMakeCurrent binds per thread, so frames drawn here rely on onSurfaceCreated running
         * on the main thread too.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A single Runnable instance, so removeCallbacks can cancel the frame already pending.
         */
        private final Runnable frame = this::drawFrame;
        private ContextFactory contextFactory;
        private ConfigChooser configChooser;
        private GLES20Unity renderer;
        /**
         * Left at 0, which is RENDERMODE_WHEN_DIRTY, each schedule draws just one frame.
         */
        private int renderMode;
        private boolean visible;
        private EGLDisplay display;
        private EGLSurface surface;

        public GLEngine(GLWallpaperService wallpaperService) {
        }

        public void setEGLContextFactory(ContextFactory contextFactory) {
            this.contextFactory = contextFactory;
        }

        public void setEGLConfigChooser(ConfigChooser configChooser) {
            this.configChooser = configChooser;
        }

        public void setRenderer(GLES20Unity renderer) {
            this.renderer = renderer;
        }

        public void setRenderMode(int renderMode) {
            this.renderMode = renderMode;
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            EGL14.eglInitialize(display, new int[2], 0, new int[2], 0);
            EGLConfig config = configChooser.chooseConfig(display);
            EGLContext context = contextFactory.createContext(display, config);
            surface = EGL14.eglCreateWindowSurface(display, config, holder, new int[] {EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, surface, surface, context);
            renderer.onSurfaceCreated();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            renderer.onSurfaceChanged(width, height);
            scheduleFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
            scheduleFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // This releases the surface and context too.
            EGL14.eglTerminate(display);
            // Cleared before scheduleFrame, so that call cancels the pending frame and posts none
            // on the terminated display.
            surface = null;
            scheduleFrame();
            super.onSurfaceDestroyed(holder);
        }

        private void scheduleFrame() {
            handler.removeCallbacks(frame);
            if (visible && surface != null) {
                // A 16 ms delay gives about 60 frames a second; a hidden or surfaceless engine
                // only has its pending frame cancelled.
                handler.postDelayed(frame, 16);
            }
        }

        private void drawFrame() {
            renderer.onDrawFrame();
            EGL14.eglSwapBuffers(display, surface);
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                scheduleFrame();
            }
        }
    }
}
