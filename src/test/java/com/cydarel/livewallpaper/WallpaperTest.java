/*
 * Robolectric tests run the wallpaper service through the platform's binder interfaces. attach
 * binds the service and captures its engine, stroke and doubleTap send pointer events through the
 * engine binder, and unity reads the UnityPlayer stub's log as what reached Unity. Engine creation
 * and frames are posted to the main looper, so each assertion follows an idle.
 */
package com.cydarel.livewallpaper;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.*;
import android.content.*;
import android.graphics.Rect;
import android.os.*;
import android.service.wallpaper.*;
import android.view.WindowManager;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same file the settings screen writes, so tests can preset options and read back changes.
     */
    final SharedPreferences prefs = app.getSharedPreferences(hotairballoond.SHARED_PREFS_NAME, 0);
    hotairballoond service;
    IWallpaperEngine binder;
    hotairballoond.WallpaperEngine engine;

    void attach(boolean preview) throws Exception {
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, hotairballoond.class));
        // Kept across calls, so a second attach makes a new engine on the same service.
        if (service == null) service = Robolectric.setupService(hotairballoond.class);
        Object connection = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IWallpaperConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("attachEngine")) binder = (IWallpaperEngine) args[0];
                    return null;
                });
        // The 320 by 470 requested here comes back as the surface size that start expects.
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach((IWallpaperConnection) connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER,
                        preview, 320, 470, new Rect(), 0, WallpaperManager.FLAG_SYSTEM, null);
        // Runs the posted attach messages; until they run, binder is still null.
        idle(0);
        // Reads the private mEngine field of the platform's engine wrapper.
        engine = ReflectionHelpers.getField(binder, "mEngine");
    }

    void idle(long millis) {
        shadowMainLooper().idleFor(Duration.ofMillis(millis));
    }

    /**
     * Down at x, then move and up at toX, 10 ms apart; stroke(300, 20) is a quick 280-pixel
     * leftward drag.
     */
    void stroke(float x, float toX) throws Exception {
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {ACTION_DOWN, ACTION_MOVE, ACTION_UP}) {
            binder.dispatchPointer(obtain(down, SystemClock.uptimeMillis(), action, action == ACTION_DOWN ? x : toX, 9, 0));
            idle(10);
        }
    }

    /**
     * The second tap comes about 110 ms after the first lift at the same point, so it counts as a
     * double tap.
     */
    void doubleTap() throws Exception {
        stroke(9, 9);
        idle(100);
        stroke(9, 9);
    }

    /** What reached Unity since the last call; the camera's messages as "Method(value)". */
    List<String> unity() {
        List<String> lines = new ArrayList<>();
        // Strips the camera prefix, so "Main Camera.SetBird(yes)" reads "SetBird(yes)"; clearing
        // means each call sees only new lines.
        ShadowLog.getLogsForTag("Unity").forEach(log -> lines.add(log.msg.replace("Main Camera.", "")));
        ShadowLog.clear();
        return lines;
    }

    /** The start, {@code mvn test -Dtest=WallpaperTest#start}, prints what reaches Unity. */
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Presets three options off; the others keep their defaults, which are asserted below as
        // yes.
        prefs.edit().putBoolean("storm", false).putBoolean("spark", false).putBoolean("animate", false).commit();
        attach(false);
        assertTrue(unity().containsAll(List.of("SetRotation(yes)", "SetBird(yes)", "SetSpark(no)",
                "SetAnimation(no)", "SetStorm(no)", "SetBalloon(yes)", "surface 320x470")));
        engine.onVisibilityChanged(true);
        idle(50);
        // Frames are posted 16 ms apart, so within 50 ms they run at 16, 32 and 48 ms: three
        // frames after resume.
        assertEquals(List.of("resume", "frame 1", "frame 2", "frame 3"), unity());
        engine.onOffsetsChanged(0.75f, 0, 0, 0, 0, 0);
        doubleTap();
        System.out.println("opened " + shadowOf(app).getNextStartedActivity());
        prefs.edit().putBoolean("bird", false).commit();
        // Drops the lines the bird change caused, so only pause and quit remain to assert.
        unity();
        engine.onVisibilityChanged(false);
        idle(50);
        service.onDestroy();
        assertEquals(List.of("pause", "quit"), unity());
    }

    @Test
    public void doubleTapOpensSettingsWhoseChangesAreStoredAndResent() throws Exception {
        attach(false);
        doubleTap();
        var opened = shadowOf(app).getNextStartedActivity();
        var settings = Robolectric.buildActivity(hotairballoondSettings.class, opened).setup().get();
        assertEquals("Birds", settings.findPreference("bird").getTitle());
        unity();
        // Rows count from the top of the preference list; row 2 is the bird option, as the next
        // line checks.
        settings.getListView().performItemClick(null, 2, 0);
        assertFalse(prefs.getBoolean("bird", true));
        // One change resends the other settings too, hence SetStorm(yes) beside SetBird(no).
        assertTrue(unity().containsAll(List.of("SetBird(no)", "SetStorm(yes)")));
        settings.getListView().performItemClick(null, 6, 0);
        assertEquals("market://details?id=tallalio.livewallpaperwallpaper",
                shadowOf(settings).getNextStartedActivity().getDataString());
        settings.getListView().performItemClick(null, 4, 0);
        doubleTap();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void touchesReachThePlayerAndCameraFollowsHomeScreenOffsetsOrEmulatedSwipes() throws Exception {
        attach(true);
        engine.onOffsetsChanged(0.5f, 0, 0, 0, 0, 0);
        attach(false);
        engine.onOffsetsChanged(0.75f, 0, 0, 0, 0, 0);
        stroke(300, 20);
        prefs.edit().putBoolean("swipeEmul", true).commit();
        // With swipeEmul on, this offset sends nothing, and only the swipes move the camera.
        engine.onOffsetsChanged(0.5f, 0, 0, 0, 0, 0);
        for (int i = 0; i < 3; i++) stroke(300, 20);
        stroke(20, 300);
        List<String> lines = unity();
        assertTrue(lines.containsAll(List.of("quit", "touch ACTION_DOWN", "touch ACTION_MOVE", "touch ACTION_UP")));
        lines.removeIf(line -> !line.startsWith("SetCamOffset"));
        // The first 0.75 comes from the home-screen offset; three left swipes then step 0.5 to
        // 0.75, to 1.0 and to a clamped 1.0, and the right swipe returns to 0.75.
        assertEquals(List.of("SetCamOffset(0.75)", "SetCamOffset(0.75)", "SetCamOffset(1.0)", "SetCamOffset(1.0)",
                "SetCamOffset(0.75)"), lines);
    }
}
