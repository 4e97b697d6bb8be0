/*
 * Adapts GLWallpaperService's three surface callbacks to a UnityPlayer, passing the GLES version
 * at creation and the size on each change.
 */
package com.mirage.livewallpaper.glLibrary;

import android.opengl.GLES20;

import com.unity3d.player.UnityPlayer;

/** Renderer that hands the GL surface and each frame to the Unity player. */
public class GLES20Unity {
    private final UnityPlayer player;
    private final int glesVersion;

    public GLES20Unity(UnityPlayer player, int glesVersion) {
        this.player = player;
        this.glesVersion = glesVersion;
    }

    public void onSurfaceCreated() {
        player.surfaceCreated(glesVersion);
    }

    public void onSurfaceChanged(int width, int height) {
        // The viewport is reset to the full new size before Unity is told of it.
        GLES20.glViewport(0, 0, width, height);
        player.surfaceChanged(width, height);
    }

    public void onDrawFrame() {
        player.drawFrame();
    }
}
