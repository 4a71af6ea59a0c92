package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its
 * methods, and SDK 35 lacks it, so WallpaperManager could not load under Robolectric without it.
 */
public final class WallpaperDescription {
}
