package android.app.wallpaper;

/**
 * Empty: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which SDK 35 lacks.
 */
public class WallpaperDescription {
}
