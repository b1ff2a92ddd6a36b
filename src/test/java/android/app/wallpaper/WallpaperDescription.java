// A fix for the test host, not app code: Robolectric 4.18.1's WallpaperManager shadow names this
// SDK 36 class, which android-all 15 lacks; an empty one lets WallpaperManager.getInstance work.
package android.app.wallpaper;

public final class WallpaperDescription {
}
