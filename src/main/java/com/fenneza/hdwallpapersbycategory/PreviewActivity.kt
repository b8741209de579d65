/*
 * Hosts the preview fragment and wires the option buttons to the preview's buses. Most buttons
 * send ActionValues with the intent's wallpaper id and ad state BEFORE on wallpaperOptionObserver.
 * Values that come back marked AFTER on afterFullAdsObserver drive the download and set feedback
 * and close the set view. The option that opened the screen is sent once the wiring is done, so it
 * is handled like a tap.
 */
package com.fenneza.hdwallpapersbycategory

import android.os.Bundle
import android.view.View
import com.fenneza.appcore.fragments.CategoryGridFragment
import com.fenneza.appcore.preview.AnimateOptionButton
import com.fenneza.appcore.preview.BasePreviewActivity
import com.fenneza.appcore.preview.HideSetOptionAction
import com.fenneza.appcore.preview.LockButtonVisibilitySetup
import com.fenneza.appcore.preview.SetOnLockscreenAction
import com.fenneza.appcore.preview.WallpaperPreviewFragment
import com.fenneza.core.models.Wallpaper
import com.wppiotrek.android.logic.initializers.InitializerManger
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.actions.asAction
import com.wppiotrek.operators.matchers.Matcher
import com.wppiotrek.wallpaper_support.actions.ActionValues
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption

/** The preview of the wallpaper that a list opened, with its option buttons. */
class PreviewActivity : BasePreviewActivity() {
    /**
     * Requires the extra and is read on first use.
     */
    private val wallpaper by lazy { intent.getParcelableExtra<Wallpaper>(CategoryGridFragment.EXTRA_WALLPAPER)!! }
    private val fragment get() = supportFragmentManager.findFragmentById(R.id.preview_container) as WallpaperPreviewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        if (savedInstanceState == null) {
            // Added only on first creation. After recreation, the fragment manager restores the
            // fragment.
            supportFragmentManager.beginTransaction().add(R.id.preview_container, WallpaperPreviewFragment.newInstance(wallpaper)).commit()
        }
    }

    /**
     * Runs in onPostCreate, after setContentView, so the findViewById calls here find the layout's
     * views.
     */
    override fun setupInitializer(init: InitializerManger, savedInstanceState: Bundle?) {
        super.setupInitializer(init, savedInstanceState)
        val animateOptions = AnimateOptionButton({ findViewById(it) }, this)
        onClick(R.id.settt) {
            LockButtonVisibilitySetup.setup(findViewById(R.id.btn_option_lock))
            animateOptions.execute(false)
        }
        onClick(R.id.btn_cancel) { animateOptions.execute(true) }
        onClick(R.id.btn_option_download) { send(WallpaperOption.DOWNLOAD) }
        onClick(R.id.btn_option_share) { send(WallpaperOption.SHARE) }
        onClick(R.id.btn_option_set_screen) { send(WallpaperOption.SET_BY_SYSTEM_INTENT) }
        // Uses the fragment's current wallpaper rather than the intent's.
        onClick(R.id.btn_option_lock) { SetOnLockscreenAction(wallpaperOptionObserver.asAction(), fragment.wallpaper).execute() }
        onClick(R.id.btn_option_cut) { fragment.showOrHideSetView(true) }
        // Sent without a file, which is the case SetAsCutAction handles by cutting the visible
        // part first.
        onClick(R.id.btn_set) { send(WallpaperOption.SET_WALLPAPER) }
        val hideSetView = HideSetOptionAction(ParametrizedAction { fragment.showOrHideSetView(it) })
        afterFullAdsObserver.register(Matcher { it.adState == AdAvailableOption.AFTER }) {
            afterDownloadAction().execute(it)
            afterSetAction().execute(it)
            hideSetView.execute(it.wallpaperId)
        }
        // Runs on every creation, recreation included. A missing option shows the wallpaper.
        send(intent.getSerializableExtra(CategoryGridFragment.EXTRA_OPTION) as WallpaperOption? ?: WallpaperOption.JUST_SHOW_WALLPAPER)
    }

    private fun onClick(id: Int, action: () -> Unit) = findViewById<View>(id).setOnClickListener { action() }

    private fun send(option: WallpaperOption) =
        wallpaperOptionObserver.propagate(ActionValues(wallpaper.mId, option, null, AdAvailableOption.BEFORE))
}
