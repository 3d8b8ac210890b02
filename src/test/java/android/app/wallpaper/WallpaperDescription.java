package android.app.wallpaper;

/**
 * Test host shim: WallpaperManager of SDK 35 names this class, which Robolectric 4.18.1's
 * android-all lacks, so WallpaperManager would not load without it.
 */
public final class WallpaperDescription {
}
