package android.app.wallpaper;

/**
 * Part of the host, not of the app: Robolectric 4.18.1's wallpaper shadow names this class, which
 * SDK 35 lacks, so setWallpaper fails with NoClassDefFoundError until it is here.
 */
public class WallpaperDescription {
}
