/* Stand-in for the wppiotrek wallpaper_support library (not served by any registry): only the members this app calls. */
package com.wppiotrek.wallpaper_support.helpers

enum class WallpaperOption {
    DOWNLOAD, DOWNLOAD_CARD, SHARE, SHARE_CARD, SET_WALLPAPER, SET_ON_LOCKSCREEN, SET_BY_SYSTEM_INTENT,
    JUST_SHOW_WALLPAPER, JUST_SHOW_CARD
}
