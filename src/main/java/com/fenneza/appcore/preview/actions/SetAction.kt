/*
 * Performs the three ways of setting a wallpaper, chosen by the option in the values. Home setting
 * uses a file already present in the values. Lock-screen and system setting first download the max
 * image into the cache through fetchMaxImage. Each path ends in done, which sends the values back
 * on the bus as AFTER with the file used.
 */
package com.fenneza.appcore.preview.actions

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import androidx.core.content.FileProvider
import com.wppiotrek.android.actions.ActivityResultManager
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.modernEventBus.SimpleEventBus
import com.wppiotrek.wallpaper_support.actions.ActionValues
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption
import java.io.File

/**
 * Sets the wallpaper: the cut file as the home wallpaper, the max image on the lock screen, or the
 * max image through the system's own screen; then sends the values on as AFTER.
 */
class SetAction(
    private val activity: Activity,
    private val resultManager: ActivityResultManager,
    private val afterAction: SimpleEventBus<ActionValues>,
) : ParametrizedAction<ActionValues> {

    override fun execute(values: ActionValues) {
        // For id 12 this is wallpaper_12.png in the cache directory. It is unused on the
        // SET_WALLPAPER path.
        val file = File(activity.cacheDir, "wallpaper_${values.wallpaperId}.png")
        when (values.option) {
            // Without a file, as when the button first sends SET_WALLPAPER, nothing happens here.
            WallpaperOption.SET_WALLPAPER -> values.file?.let { set(values, it, WallpaperManager.FLAG_SYSTEM) }
            WallpaperOption.SET_ON_LOCKSCREEN -> fetchMaxImage(activity, values, file) { set(values, it, WallpaperManager.FLAG_LOCK) }
            WallpaperOption.SET_BY_SYSTEM_INTENT -> fetchMaxImage(activity, values, file) {
                // The authority is the package name plus .files and must match a FileProvider
                // declared in the manifest.
                val uri = FileProvider.getUriForFile(activity, activity.packageName + ".files", it)
                val intent = Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(uri, "image/*")
                    .putExtra("mimeType", "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // done runs whatever the result code is, so a cancelled chooser still counts as
                // finished.
                resultManager.startForResult(Intent.createChooser(intent, null), SYSTEM_INTENT_CODE) { _, _ -> done(values, it) }
            }
            else -> {}
        }
    }

    private fun set(values: ActionValues, file: File, which: Int) {
        // Backup is allowed and no crop hint is given. which selects the home or the lock screen.
        file.inputStream().use { WallpaperManager.getInstance(activity).setStream(it, null, true, which) }
        done(values, file)
    }

    private fun done(values: ActionValues, file: File) =
        afterAction.propagate(values.copy(file = file, adState = AdAvailableOption.AFTER))

    companion object {
        const val SYSTEM_INTENT_CODE = 300
    }
}
