package android.app.wallpaper;

/** Named by Robolectric's wallpaper shadow, but only in SDK 36: lets that shadow load on SDK 35. */
public final class WallpaperDescription {
}
