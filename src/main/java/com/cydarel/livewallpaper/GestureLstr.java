/*
 * Turns horizontal flings into camera moves while enabled: each fling steps the kept offset by
 * 0.25 within 0 to 1 and sends it to Unity.
 */
package com.cydarel.livewallpaper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

/** Swipe emulation: while enabled, a fling moves the camera a page of five, from the middle one. */
public class GestureLstr extends GestureDetector.SimpleOnGestureListener {
    private boolean enabled;
    private float offset = 0.5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Disabled or mostly vertical flings return false and are left unconsumed.
        if (!enabled || Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        // A swipe to the left shows the next page, to the right.
        offset = Math.max(0f, Math.min(1f, offset + (velocityX < 0 ? 0.25f : -0.25f)));
        // From 0.5, three left flings send 0.75, 1.0, then 1.0 again.
        UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset", String.valueOf(offset));
        return true;
    }
}
