/*
 * Turns six minimum sizes into one fixed EGL attribute list, then asks a display for the first
 * config that also renders OpenGL ES 2.
 */
package com.mirage.livewallpaper.glLibrary;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

/** Takes the first EGL config with at least the given channel, depth and stencil sizes. */
public class ConfigChooser {
    private final int[] attributes;

    public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        attributes = new int[] {EGL14.EGL_RED_SIZE, red, EGL14.EGL_GREEN_SIZE, green, EGL14.EGL_BLUE_SIZE, blue,
                EGL14.EGL_ALPHA_SIZE, alpha, EGL14.EGL_DEPTH_SIZE, depth, EGL14.EGL_STENCIL_SIZE, stencil,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
    }

    public EGLConfig chooseConfig(EGLDisplay display) {
        EGLConfig[] configs = new EGLConfig[1];
        // Only one config is fetched; if none matches, configs[0] stays null and null is returned.
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, new int[1], 0);
        return configs[0];
    }
}
