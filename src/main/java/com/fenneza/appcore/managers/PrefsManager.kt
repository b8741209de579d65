/*
 * Keeps an address string and a favourites set in private preferences. Each favourite is stored as
 * an id:pos string and read back as a Wallpaper sorted by id.
 */
package com.fenneza.appcore.managers

import android.content.Context
import com.fenneza.core.models.Wallpaper

/** The app's stored settings: the notification address and the user's favourites. */
object PrefsManager {
    const val NOTIFICATION_ADDRESS = "notification_address"
    private const val FAVORITES = "favorites"

    private fun prefs(context: Context) = context.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun updateNotificationAddress(context: Context, address: String?) {
        prefs(context).edit().putString(NOTIFICATION_ADDRESS, address).apply()
    }

    fun getFavorites(context: Context) = prefs(context).getStringSet(FAVORITES, emptySet())!!
        .map { it.split(":") }.map { Wallpaper(it[0].toInt(), it[1].toInt()) }.sortedBy { it.mId }

    /** Adds the wallpaper to the favourites, or removes it when it is there; true when it was added. */
    fun toggleFavorite(context: Context, wallpaper: Wallpaper): Boolean {
        val favorites = getFavorites(context).map { "${it.mId}:${it.mPos}" }.toMutableSet()
        val entry = "${wallpaper.mId}:${wallpaper.mPos}"
        // For a new entry, add is true. For an existing entry, add is false and remove is true, so
        // the result is false and the entry is gone. The same id with another pos is a separate
        // entry.
        val added = favorites.add(entry) || !favorites.remove(entry)
        prefs(context).edit().putStringSet(FAVORITES, favorites).apply()
        return added
    }
}
