/* Stand-in for the Unity engine, which no registry serves: no scene; it logs each call under "Unity". */
package com.unity3d.player;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

public class UnityPlayer {
    private static final String TAG = "Unity";
    private int frames;

    /**
     * Only logs, where the real player starts the Unity engine; the other methods likewise only
     * log, clear or return fixed values.
     */
    public UnityPlayer(Context context) {
        Log.i(TAG, "player for " + context.getPackageName());
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }

    public Bundle getSettings() {
        return new Bundle();
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void quit() {
        Log.i(TAG, "quit");
    }

    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "touch " + MotionEvent.actionToString(event.getActionMasked()));
        return true;
    }

    public void surfaceCreated(int glesVersion) {
        Log.i(TAG, "surface created, GLES " + glesVersion);
    }

    public void surfaceChanged(int width, int height) {
        Log.i(TAG, "surface " + width + "x" + height);
    }

    public void drawFrame() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Log.i(TAG, "frame " + ++frames);
    }
}
