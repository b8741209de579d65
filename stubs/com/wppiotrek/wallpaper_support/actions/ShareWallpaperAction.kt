/* Stand-in for the wppiotrek wallpaper_support library (not served by any registry): only the members this app calls. */
package com.wppiotrek.wallpaper_support.actions

import android.content.Context
import android.content.Intent
import com.wppiotrek.android.actions.ActivityAction
import java.io.File

enum class ShareStates { Shared, Error }

/** The system share chooser with the message; the file is not attached, the message names the wallpaper. */
class ShareWallpaperAction(private val file: File?, private val message: String) : ActivityAction<ShareStates> {
    override fun createIntent(context: Context): Intent {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message)
        return Intent.createChooser(send, null)
    }

    override fun parseResult(resultCode: Int, data: Intent?) = ShareStates.Shared

    override val failed = ShareStates.Error
}
