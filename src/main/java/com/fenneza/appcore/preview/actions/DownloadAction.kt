/*
 * Downloads a wallpaper's full image to a file off the main thread, then continues on the main
 * thread. DownloadAction uses this for a public download, and SetAction uses it for lock-screen
 * and system setting. The download path then sends the values back on the bus marked AFTER,
 * carrying the saved file.
 */
package com.fenneza.appcore.preview.actions

import android.app.Activity
import android.os.Environment
import com.fenneza.appcore.dagger.getDaggerAppComponent
import com.fenneza.core.StaticValues
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.modernEventBus.SimpleEventBus
import com.wppiotrek.wallpaper_support.actions.ActionValues
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption
import java.io.File
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

/** Saves the wallpaper's max image under StaticValues.BASE_DIRECTORY, then sends the values on as AFTER. */
class DownloadAction(
    private val activity: Activity,
    private val afterAction: SimpleEventBus<ActionValues>,
) : ParametrizedAction<ActionValues> {
    override fun execute(values: ActionValues) {
        // For id 12, the file is 12.png under BASE_DIRECTORY on external storage.
        val directory = File(Environment.getExternalStorageDirectory(), StaticValues.BASE_DIRECTORY)
        fetchMaxImage(activity, values, File(directory, "${values.wallpaperId}.png")) {
            afterAction.propagate(values.copy(file = it, adState = AdAvailableOption.AFTER))
        }
    }
}

/** Saves the wallpaper's max image from the current server to the file, then runs [then] on the main thread unless the screen has closed. */
internal fun fetchMaxImage(activity: Activity, values: ActionValues, file: File, then: (File) -> Unit) {
    // The URL is read on the calling thread, so the download uses the server that is current at
    // the call even if it changes during the download.
    val url = getDaggerAppComponent().serversProvider.currentServer.getWallpaperMax(values.wallpaperId)
    thread {
        try {
            file.parentFile?.mkdirs()
            file.writeBytes(URL(url).readBytes())
            activity.runOnUiThread { if (!activity.isDestroyed) then(file) }
        } catch (e: IOException) {
        }
    }
}
