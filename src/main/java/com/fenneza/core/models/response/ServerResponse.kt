/*
 * Holds the config Gson parses from the API. The no-argument constructor runs first, so any key
 * missing from the JSON keeps the default set here. ServerAddress builds the image URLs.
 */
package com.fenneza.core.models.response

import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption

/** The server config: ad settings, share text and the image servers. Filled by Gson. */
class ServerResponse {
    val fullAdsInterval = 30
    val reklama_full_pobierz = AdAvailableOption.BEFORE
    val reklama_full_share = AdAvailableOption.NONE
    val reklama_full_ustaw = AdAvailableOption.NONE
    val reklama_lista_pobierz = AdAvailableOption.OFF
    val reklama_podglad_pobierz = AdAvailableOption.OFF
    val moreAppAddress: String? = null

    @JvmField
    var add_text_share: String? = null
    val servers: List<ServerAddress> = emptyList()

    /** An image server: [address] ends with a slash. */
    class ServerAddress(val address: String, val notificationUrl: String?) {
        // For address A/ and id 12 this gives A/max/12; the set path works the same way.
        fun getWallpaperMax(id: Int) = address + "max/" + id

        fun getWallpaperSet(id: Int) = address + "set/" + id
    }
}
