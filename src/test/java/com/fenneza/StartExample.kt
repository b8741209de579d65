/*
 * Waits until the grid has items, the served config is applied and every visible cell has its
 * image. It then walks the decor view tree printing ids and texts, and draws the window into a
 * bitmap for the PNG.
 */
package com.fenneza

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.fenneza.appcore.managers.PrefsManager
import android.os.Looper
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start: the app on the server stand-in, its main screen printed and saved as target/main-screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample : AppTestBase() {
    @Test
    fun start() {
        val activity = startMain()
        val prefs = app.getSharedPreferences("app", 0)
        waitUntil { activity.grid().count > 0 && prefs.contains(PrefsManager.NOTIFICATION_ADDRESS) }
        // Only laid-out cells are children, so this checks the images on screen, not every listed
        // item.
        waitUntil { activity.grid().run { (0 until childCount).all { (getChildAt(it) as SimpleDraweeView).hierarchy.hasImage() } } }
        println("Screen of ${activity.javaClass.simpleName}:")
        print(activity.window.decorView)
        println("wallpapers listed: ${activity.grid().count}")
        println("notification address: ${prefs.getString(PrefsManager.NOTIFICATION_ADDRESS, null)}")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // lets the images fade in
        root.draw(Canvas(bitmap))
        // FileOutputStream needs the target folder to exist already.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/main-screen.png")
    }

    private fun print(view: View) {
        // An invisible or gone view is skipped together with all its children.
        if (view.visibility != View.VISIBLE) return
        // Views without an id are not printed, but their children still are.
        if (view.id != View.NO_ID) println("  ${view.resources.getResourceEntryName(view.id)}${(view as? TextView)?.text?.let { ": $it" } ?: ""}")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it)) }
    }
}
