/*
 * Drives the preview screen reached through openPreview. The stubbed fullscreen ad is a dialog
 * that closes at once, so ad counts come from shown dialogs. Looper time is moved forward with
 * idle instead of being waited for. The After hook restores the choreographer, the server config
 * and the downloaded file that tests change.
 */
package com.fenneza

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import com.facebook.drawee.view.SimpleDraweeView
import com.fenneza.appcore.R
import com.fenneza.core.StaticValues
import com.fenneza.core.models.Wallpaper
import com.fenneza.core.models.response.ServerResponse
import com.fenneza.hdwallpapersbycategory.PreviewActivity
import com.google.gson.Gson
import com.wppiotrek.wallpaper_support.actions.ActionValues
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewTest : AppTestBase() {
    /**
     * This is where a download of wallpaper 108 lands; it is deleted after each test so exists()
     * checks start false.
     */
    private val downloaded = File(Environment.getExternalStorageDirectory(), ".4KWallpapers/108.png")

    private fun PreviewActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun PreviewActivity.visibility(id: Int) = findViewById<View>(id).visibility
    /**
     * An option's icon becomes ic_done when its action has finished.
     */
    private fun PreviewActivity.done(id: Int) = shadowOf(findViewById<ImageButton>(id).drawable).createdFromResId == R.drawable.ic_done
    /**
     * Counts every dialog shown since the test began, so the value only grows.
     */
    private fun ads() = ShadowDialog.getShownDialogs().size // the fullscreen ad stand-in is a dialog
    /**
     * Advances the main looper's clock and runs whatever falls due.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun wallpaper(which: Int) = shadowOf(WallpaperManager.getInstance(app)).getBitmap(which)

    @After
    fun defaultConfig() {
        ShadowChoreographer.setPaused(false)
        StaticValues.setServerConfig(ServerResponse())
        downloaded.delete()
    }

    @Test
    fun previewLoadsTheImageAndPansUntilTouched() {
        val preview = openPreview().get()
        waitUntil { preview.findViewById<SimpleDraweeView>(R.id.my_image_view).hierarchy.hasImage() }
        assertEquals(View.GONE, preview.visibility(R.id.progressContainer))
        val scroll = preview.findViewById<HorizontalScrollView>(R.id.horizontal_scroll_view)
        // The image opens scrolled so that 45% of its width sits mid-view. For example, a 2000 px
        // image in a 480 px view gives 900 - 240 = 660.
        val centre = (preview.findViewById<View>(R.id.my_image_view).width * 0.45).toInt() - scroll.width / 2
        assertEquals(centre, scroll.scrollX)
        // With frames paused, the pan advances only as idle moves the clock, rather than finishing
        // at once.
        ShadowChoreographer.setPaused(true)
        preview.wallpaperChangeObserver.propagate(Wallpaper(105, 65))
        waitUntil { idle(20); scroll.scrollX != centre }
        idle(1500)
        val x = scroll.scrollX
        // After 1.5 s the pan is part-way: past 0 and short of 65% of the content width less half
        // the view.
        assertTrue(x > 0 && x < (scroll.getChildAt(0).width * 0.65).toInt() - scroll.width / 2)
        // A touch-down stops the pan, so two more seconds leave scrollX unchanged.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle(2000)
        assertEquals(x, scroll.scrollX)
        assertEquals(0, ads())
    }

    @Test
    fun setButtonFansOutOptionsWithHintsFiveTimesAndCancelFolds() {
        val preview = openPreview().get()
        val options = listOf(R.id.btn_option_lock, R.id.btn_option_set_screen, R.id.btn_option_cut, R.id.btn_option_share, R.id.btn_option_download)
        // The hint shows on the first five presses only. The options need 600 ms to appear and
        // 3600 ms to fold back to INVISIBLE.
        repeat(6) { time ->
            preview.click(R.id.settt)
            assertEquals(if (time < 5) View.VISIBLE else View.GONE, preview.visibility(R.id.tv_hint))
            idle(600)
            options.forEach { assertEquals(View.VISIBLE, preview.visibility(it)) }
            preview.click(R.id.btn_cancel)
            idle(3600)
            options.forEach { assertEquals(View.INVISIBLE, preview.visibility(it)) }
        }
        // With SDK_INT forced to 23 the lock option stays gone; FLAG_LOCK exists only from API 24.
        // The finally block puts back 35.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 23)
        try {
            preview.click(R.id.settt)
            idle(600)
            assertEquals(View.GONE, preview.visibility(R.id.btn_option_lock))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }

    @Test
    fun downloadShowsTheAdFirstSavesTheImageAndAfterValuesNeverRestartIt() {
        val preview = openPreview().get()
        preview.click(R.id.btn_option_download)
        // The first download shows its ad before saving, while the second saves with no new ad.
        waitUntil { downloaded.exists() && preview.done(R.id.btn_option_download) }
        assertEquals(1, ads())
        downloaded.delete()
        preview.click(R.id.btn_option_download)
        waitUntil { downloaded.exists() }
        assertEquals(1, ads())
        downloaded.delete()
        // An AFTER value sent after the download must not start another save; the sleep and idle
        // give such a save time to appear.
        preview.afterFullAdsObserver.propagate(ActionValues(108, WallpaperOption.DOWNLOAD, null, AdAvailableOption.AFTER))
        Thread.sleep(300)
        idle(100)
        assertFalse(downloaded.exists())
    }

    @Test
    fun adPatternRestartsWhenThePreviewCloses() {
        val first = openPreview()
        first.get().click(R.id.btn_option_download)
        waitUntil { ads() == 1 && first.get().done(R.id.btn_option_download) }
        // Closing the preview and passing 11 s of looper time resets the ad pattern, so the next
        // preview's download shows a second ad.
        first.pause().stop().destroy()
        idle(11_000)
        openPreview().get().click(R.id.btn_option_download)
        waitUntil { ads() == 2 }
    }

    @Test
    fun shareOpensTheChooserAndGivesTheFollowUpAdUnlessItFailed() {
        val preview = openPreview().get()
        // Waits for the served config so it cannot overwrite the BOTH config set next.
        waitUntil { StaticValues.getMoreAppAddress() != null } // the server's config is applied
        StaticValues.setServerConfig(Gson().fromJson("""{"reklama_full_share":"BOTH"}""", ServerResponse::class.java))
        preview.click(R.id.btn_option_share)
        waitUntil { ads() == 1 }
        val chooser = shadowOf(preview).nextStartedActivityForResult
        val text = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertEquals("Women's Day Wallpapers https://play.google.com/store/apps/details?id=com.fenneza.womens_day search: 108", text)
        // RESULT_OK from the chooser brings the follow-up ad.
        shadowOf(preview).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        waitUntil { ads() == 2 }
        // From here, starting an unresolvable intent throws. The stub ActivityResultManager
        // returns false and the failed result is passed on, so the ad before sharing shows but
        // none follows.
        shadowOf(preview.application).checkActivities(true)
        preview.click(R.id.btn_option_share)
        waitUntil { ads() == 3 }
        idle(100)
        assertEquals(3, ads())
    }

    @Test
    fun cutThenSetMakesTheShownPartTheHomeWallpaper() {
        val preview = openPreview().get()
        preview.click(R.id.btn_option_cut)
        assertEquals(View.VISIBLE, preview.visibility(R.id.set_view))
        waitUntil { preview.findViewById<SimpleDraweeView>(R.id.contentImageView).hierarchy.hasImage() }
        idle(500)
        val scroll = preview.findViewById<HorizontalScrollView>(R.id.horizontal_scroll_view_set)
        val width = preview.findViewById<View>(R.id.contentImageView).width
        // The crop view is centred on 45% of the image and clamped to the scroll range. For
        // example, width 1000 in a 480 px view gives 450 - 240 = 210, within 0..520.
        assertEquals(((width * 0.45).toInt() - scroll.measuredWidth / 2).coerceIn(0, width - scroll.width), scroll.scrollX)
        scroll.draw(Canvas(Bitmap.createBitmap(scroll.width, scroll.height, Bitmap.Config.ARGB_8888))) // shown on screen
        idle(500)
        preview.click(R.id.btn_set)
        waitUntil { wallpaper(WallpaperManager.FLAG_SYSTEM) != null && preview.done(R.id.btn_option_cut) }
        val set = wallpaper(WallpaperManager.FLAG_SYSTEM)!!
        assertEquals(0xFF0060BF.toInt(), set.getPixel(set.width / 2, set.height / 2))
        assertEquals(View.GONE, preview.visibility(R.id.set_view))
    }

    @Test
    fun lockSetsTheLockScreenWallpaper() {
        val preview = openPreview().get()
        preview.click(R.id.btn_option_lock)
        waitUntil { wallpaper(WallpaperManager.FLAG_LOCK) != null && preview.done(R.id.btn_option_lock) }
    }

    @Test
    fun systemOptionStartsTheSystemSetWallpaperScreen() {
        val preview = openPreview().get()
        preview.click(R.id.btn_option_set_screen)
        var started: Intent? = null
        // Each poll takes the next started-for-result intent, so non-chooser intents are dropped
        // until a chooser appears.
        waitUntil { shadowOf(preview).nextStartedActivityForResult?.intent?.takeIf { it.action == Intent.ACTION_CHOOSER }?.also { started = it } != null }
        val attach = started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.action)
        // The image reaches the system screen as a content URI inside the chooser's ATTACH_DATA
        // intent.
        assertEquals("content", attach.data!!.scheme)
        shadowOf(preview).receiveResult(started, Activity.RESULT_OK, null)
        waitUntil { preview.done(R.id.btn_option_set_screen) }
    }
}
