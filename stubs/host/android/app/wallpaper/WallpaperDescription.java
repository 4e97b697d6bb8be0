/* Placeholder for the host: Robolectric 4.18.1 names this class, which SDK 35 lacks; tests only. */
package android.app.wallpaper;

/**
 * Has no members, unlike the platform class of this name.
 */
public final class WallpaperDescription {
}
