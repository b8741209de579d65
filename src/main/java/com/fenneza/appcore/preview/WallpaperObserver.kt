/*
 * Declares the three event buses a preview host exposes, so actions can publish and subscribe to
 * wallpaper changes and chosen options. It also gives a check for the lock-screen option.
 */
package com.fenneza.appcore.preview

import com.fenneza.core.models.Wallpaper
import com.wppiotrek.operators.modernEventBus.SimpleEventBus
import com.wppiotrek.wallpaper_support.actions.ActionValues

/** The preview's buses: the wallpaper shown, the options chosen, and the options past the ad check. */
interface WallpaperObserver {
    val wallpaperChangeObserver: SimpleEventBus<Wallpaper>
    val wallpaperOptionObserver: SimpleEventBus<ActionValues>
    val afterFullAdsObserver: SimpleEventBus<ActionValues>
}

/** Lock-screen wallpapers exist from Android 7.0 (API 24). */
fun isLockButtonEnabled() = android.os.Build.VERSION.SDK_INT >= 24
