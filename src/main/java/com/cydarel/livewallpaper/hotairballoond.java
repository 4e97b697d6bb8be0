/*
 * Runs a Unity-rendered scene as an Android live wallpaper on top of the GLWallpaperService base.
 * onCreate opens a private preferences store and registers the service as its change listener.
 * Each onCreateEngine call quits any earlier UnityPlayer, builds a new one, wraps it in a
 * GLES20Unity renderer for the player's "gles_mode" setting, and returns a WallpaperEngine that
 * draws with that renderer. The engine pushes the stored flags to the scene when it is built and
 * again on every preference change. It also pauses or resumes the player with visibility, and
 * forwards touches and home-screen offsets, where a double tap can open the settings activity.
 */
package com.cydarel.livewallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mirage.livewallpaper.glLibrary.ConfigChooser;
import com.mirage.livewallpaper.glLibrary.ContextFactory;
import com.mirage.livewallpaper.glLibrary.GLES20Unity;
import com.mirage.livewallpaper.glLibrary.GLWallpaperService;
import com.unity3d.player.UnityPlayer;

public class hotairballoond extends GLWallpaperService
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String SHARED_PREFS_NAME = "hotairballoondLWSettings";
    private int glesVersion = 2;
    private boolean enableDoubleTap = true;
    private boolean rotate = true;
    /**
     * When true, onOffsetsChanged stops forwarding launcher offsets and the GestureLstr listener
     * is enabled instead.
     */
    private boolean swipeEmul = false;
    private boolean birds = true;
    private boolean sparks = true;
    private boolean balloons = true;
    private boolean storm = true;
    /**
     * The initial value is overwritten by getInitPref, which defaults to true when the key is
     * absent.
     */
    private boolean animate = false;

    /**
     * Only one player exists at a time, because onCreateEngine quits the previous one before
     * replacing this field.
     */
    private UnityPlayer player;
    private GLES20Unity renderer;
    private GestureDetector gestureDetector;
    private GestureLstr simulateSwipe;
    private SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must exist before any engine is built, since the engine hands it to its
        // GestureDetector and getInitPref calls setEnabled on it.
        simulateSwipe = new GestureLstr();
        prefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        // Releases the player made by the latest onCreateEngine call.
        player.quit();
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {

        //Create the Unity Player instance, and use it later in the GL renderer
        if (player != null) player.quit();
        player = new UnityPlayer(this);

        //Get GL version. By default will be 2.
        glesVersion = player.getSettings().getInt("gles_mode", 2);

        //Pass player instance to the renderer
        renderer = new GLES20Unity(player, glesVersion);

        // The WallpaperEngine constructor reads glesVersion and renderer, so both must be assigned
        // before this line.
        WallpaperService.Engine myEngine = new WallpaperEngine(this);
        // Without this, onTouchEvent never runs, so neither the player nor the gesture detector
        // would get input.
        myEngine.setTouchEventsEnabled(true);
        return myEngine;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The changed key is ignored, so any change re-reads and re-sends every flag.
        getInitPref();
    }

    /**
     * Each scene flag goes to the "Main Camera" object as a "yes" or "no" string; for example,
     * unchecking storm sends SetStorm with "no". enableDoubleTap and swipeEmul only affect
     * Java-side handling.
     */
    private void getInitPref() {
        enableDoubleTap = prefs.getBoolean("doubleTap", true);

        rotate = prefs.getBoolean("rotate", true);
        if (rotate)
            UnityPlayer.UnitySendMessage("Main Camera", "SetRotation", "yes");
        else
            UnityPlayer.UnitySendMessage("Main Camera", "SetRotation", "no");

        birds = prefs.getBoolean("bird", true);
        if (birds)
            UnityPlayer.UnitySendMessage("Main Camera", "SetBird", "yes");
        else
            UnityPlayer.UnitySendMessage("Main Camera", "SetBird", "no");

        sparks = prefs.getBoolean("spark", true);
        if (sparks)
            UnityPlayer.UnitySendMessage("Main Camera", "SetSpark", "yes");
        else
            UnityPlayer.UnitySendMessage("Main Camera", "SetSpark", "no");

        animate = prefs.getBoolean("animate", true);
        if (animate)
            UnityPlayer.UnitySendMessage("Main Camera", "SetAnimation", "yes");
        else
            UnityPlayer.UnitySendMessage("Main Camera", "SetAnimation", "no");

        storm = prefs.getBoolean("storm", true);
        if (storm)
            UnityPlayer.UnitySendMessage("Main Camera", "SetStorm", "yes");
        else
            UnityPlayer.UnitySendMessage("Main Camera", "SetStorm", "no");

        balloons = prefs.getBoolean("balloon", true);
        if (balloons)
            UnityPlayer.UnitySendMessage("Main Camera", "SetBalloon", "yes");
        else
            UnityPlayer.UnitySendMessage("Main Camera", "SetBalloon", "no");
        swipeEmul = prefs.getBoolean("swipeEmul", false);
        simulateSwipe.setEnabled(swipeEmul);
    }

    /**
     * Builds an explicit intent for the current wallpaper's settings activity, and does nothing
     * when there is no live wallpaper info or no settings activity is declared.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a Service context.
     */
    public void StartActivity() {
        final WallpaperInfo info = ((WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE)).getWallpaperInfo();
        if (info != null) {
            final String cn = info.getSettingsActivity();
            if (cn != null) {
                final Intent newIntent = new Intent();
                newIntent.setComponent(new ComponentName(info.getPackageName(), cn));
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newIntent);
            }
        }
    }

    class WallpaperEngine extends GLEngine {

        public WallpaperEngine(GLWallpaperService wallpaperService) {
            super(wallpaperService);
            setEGLContextFactory(new ContextFactory(glesVersion));
            setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));
            setRenderer(renderer);
            //Render continuously
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            // The detector lives in an outer field, so each new engine replaces the one used by
            // earlier engines.
            gestureDetector = new GestureDetector(wallpaperService, simulateSwipe);
            gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    if (enableDoubleTap)
                        StartActivity();
                    // Returning false leaves the event unconsumed.
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent event) {
                    return false;
                }


            });
            // Runs after setup so the newly created player receives the current flags right away.
            getInitPref();
        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            //Force the player to pause or resume when the wallpaper visibility changes
            if (player != null) {
                if (visible) {
                    player.resume();
                } else {
                    player.pause();
                }
            }

            super.onVisibilityChanged(visible);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            //Force the player to start or pause at first.
            if (player != null) {
                if (isVisible()) {
                    player.resume();
                } else {
                    player.pause();
                }
            }

            super.onSurfaceCreated(holder);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            // Offsets are sent only on the real home screen, not in preview, and only while swipe
            // emulation is off; on the middle of three pages, an xOffset of 0.5 is sent as "0.5".
            if (player != null && !isPreview() && !swipeEmul) {
                UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset", String.valueOf(xOffset));
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            //Pass the touch event to the player so it can receive it.
            if (player != null) {
                player.onTouchEvent(event);
            }
            // Every touch reaches the player first, then the detector, which feeds both the swipe
            // listener and the double-tap listener.
            gestureDetector.onTouchEvent(event);
        }
    }
}
