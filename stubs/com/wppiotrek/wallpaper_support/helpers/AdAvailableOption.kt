/* Stand-in for the wppiotrek wallpaper_support library (not served by any registry): only the members this app calls. */
package com.wppiotrek.wallpaper_support.helpers

/** When a fullscreen ad may show around an option: BEFORE, AFTER, BOTH, NONE; OFF and ON for screens and lists. */
enum class AdAvailableOption { BEFORE, AFTER, BOTH, NONE, OFF, ON }
