/*
 * Each test gets a fresh WallpaperServer over stubs/server-data, with its address stored in
 * StaticValues before the test body runs, and the server is stopped afterwards. Screens start from
 * the package's own launch intent. The preview is reached as a user reaches it: by clicking the
 * grid's first item and building whichever activity the started intent resolves to. waitUntil is
 * how tests keep pace with background loading.
 */
package com.fenneza

import android.content.Context
import android.os.Looper
import android.widget.GridView
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.fenneza.core.StaticValues
import com.fenneza.hdwallpapersbycategory.NewMainActivity
import com.fenneza.hdwallpapersbycategory.PreviewActivity
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.WallpaperServer
import java.nio.file.Path

/** Starts the server stand-in on a free port and points the app at it; starts screens as Android would. */
abstract class AppTestBase {
    lateinit var server: WallpaperServer
    val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = WallpaperServer(Path.of("stubs/server-data"))
        StaticValues.setServerAddress(server.address())
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Tries at most 400 times, 25 ms apart, so about 10 s of sleep. Each try first runs the main
     * looper's due tasks, so results posted from background threads reach the views before the
     * check.
     */
    fun waitUntil(condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    fun startMain(): NewMainActivity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(NewMainActivity::class.java, launch).setup().get()
    }

    /** Taps the first wallpaper of the main screen's list and starts the screen its intent resolves to. */
    @Suppress("UNCHECKED_CAST")
    fun openPreview(): ActivityController<PreviewActivity> {
        val main = startMain()
        // The grid fills from the server in the background, so clicking before it has children
        // would find none.
        waitUntil { main.grid().childCount > 0 }
        main.grid().run { performItemClick(getChildAt(0), 0, 0) }
        val intent = shadowOf(main).nextStartedActivity
        val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        return Robolectric.buildActivity(Class.forName(name) as Class<PreviewActivity>, intent).setup()
    }

    /** The wallpaper grid of the main screen's current page. */
    fun FragmentActivity.grid() = supportFragmentManager.fragments.first { it.isResumed }.requireView().findViewById<GridView>(com.fenneza.appcore.R.id.grid)
}
