/*
 * Turns the part of the image visible in the set view into a file. It draws the scroll view into a
 * bitmap the size of its viewport, saves it as PNG in the cache and passes new values to the set
 * action.
 */
package com.fenneza.appcore.preview.actions

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.HorizontalScrollView
import com.wppiotrek.android.hide
import com.wppiotrek.android.show
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.fillers.ViewProvider
import com.wppiotrek.wallpaper_support.actions.ActionValues
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption
import java.io.File

/**
 * Takes a SET_WALLPAPER without a file, cuts the part of the image shown in the set view and sends
 * it on with the file; ON is an ad state that no option setting asks an ad for.
 */
class SetAsCutAction(
    private val activity: Activity?,
    private val scrollView: ViewProvider<HorizontalScrollView>,
    private val progressView: ViewProvider<out View>,
    private val actionSetWallpaper: ParametrizedAction<ActionValues>,
) : ParametrizedAction<ActionValues> {

    override fun execute(values: ActionValues) {
        // Values that already carry a file, as the ones this action sends do, are ignored, and so
        // are AFTER values. This keeps the action from looping on its own output.
        if (values.option != WallpaperOption.SET_WALLPAPER || values.file != null || values.adState == AdAvailableOption.AFTER) return
        progressView.view.show()
        val view = scrollView.view
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Shifting by -scrollX puts the visible part at the origin. With scrollX 500 and width
        // 1080, the bitmap holds image columns 500 to 1579.
        canvas.translate(-view.scrollX.toFloat(), 0f)
        view.draw(canvas)
        // Throws when the action was built without an activity.
        val file = File(activity!!.cacheDir, "cut_${values.wallpaperId}.png")
        // The quality value is ignored for PNG, which is lossless.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        progressView.view.hide()
        actionSetWallpaper.execute(values.copy(file = file, adState = AdAvailableOption.ON))
    }
}
