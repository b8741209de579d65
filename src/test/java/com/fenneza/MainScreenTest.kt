/*
 * Drives the main screen against the stub server. It covers start-up wiring, the six-page pager
 * and its tab icons, the list, search and favourites pages, switching servers from the served
 * config, the offline dialog, exiting, and how a config and low-memory mode change StaticValues.
 * StaticValues keeps its values in static state, so a test that changes it puts the defaults back
 * in a finally block.
 */
package com.fenneza

import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.backends.pipeline.Fresco
import com.fenneza.appcore.ApplicationBase
import com.fenneza.appcore.R
import com.fenneza.appcore.dagger.getDaggerAppComponent
import com.fenneza.appcore.managers.PrefsManager
import com.fenneza.core.StaticValues
import com.fenneza.core.models.Wallpaper
import com.fenneza.core.models.response.ServerResponse
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.wppiotrek.wallpaper_support.ads.AdsUtils
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest : AppTestBase() {

    @Test
    fun appStartInitialisesTheApp() {
        // No screen has started yet, so these checks cover only what application start-up sets,
        // such as the category id from the application_category integer resource and the ad id
        // from ad_unit_id.
        assertEquals(app.resources.getInteger(R.integer.application_category), StaticValues.AppCategoryId)
        assertTrue(Fresco.hasBeenInitialized())
        assertEquals(1, FirebaseApp.getApps(app).size)
        assertEquals(app.getString(R.string.ad_unit_id), AdsUtils.appId)
        // Before any config is fetched, the current server is the stub server's address plus
        // /android/; the best-server test shows it moving to /img1/ later.
        assertEquals(server.address() + "/android/", getDaggerAppComponent().serversProvider.currentServer.address)
    }

    @Test
    fun tabsShowTheirPagesAndHighlight() {
        val main = startMain()
        val pager = main.findViewById<ViewPager>(R.id.pager)
        assertEquals(6, pager.adapter!!.count)
        val tabs = listOf(R.id.img_new, R.id.img_like, R.id.img_heart, R.id.img_download, R.id.img_search, R.id.img_favorite)
        val hover = listOf(R.drawable.ic_new_hover, R.drawable.ic_top_like_hover, R.drawable.ic_top_heart_hover,
            R.drawable.ic_top_download_hover, R.drawable.ic_lupka_hover, R.drawable.ic_moje_ulubione_hover)
        // Pages are visited from 5 down to 0 so every click moves the pager off its current page,
        // ending on page 0, where the pager starts.
        for (page in 5 downTo 0) {
            main.findViewById<View>(tabs[page]).performClick()
            waitUntil { pager.currentItem == page }
            tabs.forEachIndexed { i, tab ->
                val icon = shadowOf(main.findViewById<ImageButton>(tab).drawable).createdFromResId
                // Exactly one tab shows its hover icon. For page 2, img_heart must show
                // ic_top_heart_hover and none of the other five may show its own hover icon.
                assertEquals(i == page, icon == hover[i])
            }
        }
        // Under the default config the banner stays hidden, while the low-memory test below
        // expects it visible.
        assertEquals(View.GONE, main.findViewById<View>(R.id.adView).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.linearLayout4).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.fake_bottomNavigationBar).visibility)
    }

    @Test
    fun listsSearchFavouritesAndPreviewIntent() {
        val main = startMain()
        val pager = main.findViewById<ViewPager>(R.id.pager)
        // Page 0 of the stub data holds eight wallpapers, with 108 first.
        waitUntil { main.grid().count == 8 }
        val first = main.grid().getItemAtPosition(0) as Wallpaper
        assertEquals(108, first.mId)
        // A long click puts wallpaper 108 into favourites. Page 5 later lists it, and a second
        // long click there empties that page.
        main.grid().run { onItemLongClickListener.onItemLongClick(this, getChildAt(0), 0, 0) }
        main.grid().run { performItemClick(getChildAt(0), 0, 0) }
        val intent = shadowOf(main).nextStartedActivity
        // A plain click starts the app's preview action with the Wallpaper in the wallpaper extra,
        // which is what openPreview relies on.
        assertEquals(ApplicationBase.getInstance().previewIntentAction, intent.action)
        assertEquals(108, intent.getParcelableExtra<Wallpaper>("wallpaper")!!.mId)

        pager.currentItem = 4
        waitUntil { main.grid().count == 0 }
        val search = main.supportFragmentManager.fragments.first { it.isResumed }.requireView().findViewById<EditText>(R.id.search_text)
        search.setText("105")
        // IME_ACTION_SEARCH runs the search; the query 105 matches one wallpaper, id 105.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { main.grid().count == 1 }
        assertEquals(105, (main.grid().getItemAtPosition(0) as Wallpaper).mId)

        pager.currentItem = 5
        waitUntil { main.grid().count == 1 }
        assertEquals(108, (main.grid().getItemAtPosition(0) as Wallpaper).mId)
        main.grid().run { onItemLongClickListener.onItemLongClick(this, getChildAt(0), 0, 0) }
        waitUntil { main.grid().count == 0 }
    }

    @Test
    fun bestServerAppliesConfigAndSkipsServersThatDontAnswer() {
        startMain()
        val prefs = app.getSharedPreferences("app", 0)
        // The notification address is written once the served config is applied, so waiting on it
        // places the checks after that point.
        waitUntil { prefs.contains(PrefsManager.NOTIFICATION_ADDRESS) }
        assertEquals(server.address() + "/notify/img1", prefs.getString(PrefsManager.NOTIFICATION_ADDRESS, null))
        // The config moves the current server from /android/ to /img1/ and supplies the more-apps
        // address.
        assertEquals(server.address() + "/img1/", getDaggerAppComponent().serversProvider.currentServer.address)
        assertEquals(server.address() + "/more", StaticValues.getMoreAppAddress())
    }

    @Test
    fun offlineDialogOpensOnceAndClosesOnReconnect() {
        val main = startMain()
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val online = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // A null active network plus a CONNECTIVITY_ACTION broadcast takes the app offline.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val shown = ShadowDialog.getShownDialogs().size
        main.onNetworkDisconnect()
        // A second disconnect while the dialog is up must not open another one.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The negative button leads to a new, distinct dialog, which the positive button then
        // closes.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing }
        val second = ShadowAlertDialog.getLatestAlertDialog()
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { !second.isShowing }
        // A further disconnect then opens a fresh dialog, which restoring the saved network and
        // broadcasting again must close.
        main.onNetworkDisconnect()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != second }
        connectivity.setActiveNetworkInfo(online)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil { !ShadowAlertDialog.getLatestAlertDialog().isShowing }
    }

    @Test
    fun backExitsAndCountsTheExit() {
        val main = startMain()
        val before = getDaggerAppComponent().exitCounter.counter
        main.onBackPressed()
        assertTrue(main.isFinishing)
        // Back finishes the activity and raises the exit counter by exactly one.
        assertEquals(before + 1, getDaggerAppComponent().exitCounter.counter)
    }

    @Test
    fun serverSettingsConfigAndLowMemoryAddress() {
        val config = Gson().fromJson("""{"fullAdsInterval":5,"reklama_full_pobierz":"BOTH","reklama_full_share":"AFTER",
            "reklama_full_ustaw":"BEFORE","reklama_lista_pobierz":"ON","reklama_podglad_pobierz":"NONE","add_text_share":"hi"}""",
            ServerResponse::class.java)
        StaticValues.setServerConfig(config)
        assertEquals(5, StaticValues.getFullAdsInterval())
        assertEquals(AdAvailableOption.BOTH, StaticValues.getDownloadAdsState())
        // reklama_full_pobierz feeds both getDownloadAdsState and getAdsDownloadState.
        assertEquals(AdAvailableOption.BOTH, StaticValues.getAdsDownloadState())
        assertEquals(AdAvailableOption.AFTER, StaticValues.getAdsShareState())
        assertEquals(AdAvailableOption.BEFORE, StaticValues.getAdsSetState())
        assertEquals(AdAvailableOption.ON, StaticValues.getListAdsState())
        assertEquals(AdAvailableOption.NONE, StaticValues.getPreviewAdsState())
        assertEquals("hi", StaticValues.getShareMessage())

        StaticValues.setIsLowMemory(true)
        try {
            // Low-memory mode appends maloram/ to the request address; together with the config
            // above, it makes the banner show.
            assertEquals(server.address() + "/android/maloram/", StaticValues.getServerRequestAddress())
            val main = startMain()
            waitUntil { main.grid().count == 8 }
            assertEquals(View.VISIBLE, main.findViewById<View>(R.id.adView).visibility)
        } finally {
            StaticValues.setIsLowMemory(false)
            StaticValues.setServerConfig(ServerResponse())
        }
    }
}
