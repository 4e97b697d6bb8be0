/*
 * Creates a non-sharing EGL context for the stored GLES client version, which is the only
 * attribute passed.
 */
package com.mirage.livewallpaper.glLibrary;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

/** Creates the EGL context for one GLES client version. */
public class ContextFactory {
    private final int glesVersion;

    public ContextFactory(int glesVersion) {
        this.glesVersion = glesVersion;
    }

    public EGLContext createContext(EGLDisplay display, EGLConfig config) {
        // The config must support this version; ConfigChooser picks only ES 2 configs.
        int[] attributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, glesVersion, EGL14.EGL_NONE};
        return EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, attributes, 0);
    }
}
