/*
 * An abstract preview screen that puts a fullscreen-ad check in front of each wallpaper option
 * request, then hands the request to the matching download, share, set or preview action. Requests
 * posted to wallpaperOptionObserver go first to showFullscreenAdsAction. Unless a request is
 * marked AFTER, that action then forwards it to afterFullAdsObserver. Observers registered there
 * pick each request by its option, while AFTER values are routed back into the ad action for a
 * second check. The Dagger injection in onCreate must come before super.onCreate, and the ad
 * pattern index is reset when the activity is destroyed.
 */
package com.fenneza.appcore.preview

import android.os.Bundle
import android.widget.ImageButton
import com.fenneza.appcore.ApplicationBase
import com.fenneza.appcore.R
import com.fenneza.appcore.preview.actions.AfterSetAction
import com.fenneza.appcore.preview.actions.DownloadAction
import com.fenneza.appcore.preview.actions.SetAction
import com.fenneza.appcore.util.LogicActivity
import com.fenneza.core.StaticValues
import com.fenneza.core.models.Wallpaper
import com.wppiotrek.android.actions.ActionCallerCreatorImpl
import com.wppiotrek.android.logic.initializers.InitializerManger
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.actions.and
import com.wppiotrek.operators.actions.asObserver
import com.wppiotrek.operators.matchers.Matcher
import com.wppiotrek.operators.modernEventBus.SimpleEventBus
import com.wppiotrek.operators.values.ValueHolder
import com.wppiotrek.operators.values.set
import com.wppiotrek.wallpaper_support.actions.ActionValues
import com.wppiotrek.wallpaper_support.actions.ShareStates
import com.wppiotrek.wallpaper_support.actions.ShareWallpaperAction
import com.wppiotrek.wallpaper_support.actions.ShowFullscreenAdAction
import com.wppiotrek.wallpaper_support.ads.AdsPatternShowProvider
import com.wppiotrek.wallpaper_support.ads.AdsTimeProvider
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption
import javax.inject.Inject

abstract class BasePreviewActivity
    : LogicActivity(), WallpaperObserver {

    @Inject
    lateinit var adsPatternShowProvider: AdsPatternShowProvider

    @Inject
    lateinit var adsTimeProvider: AdsTimeProvider

    // Backing bus for wallpaperChangeObserver, kept protected so subclasses can post wallpaper
    // changes on it.
    protected val wallpaperChangeBus = SimpleEventBus<Wallpaper>()

    override val wallpaperOptionObserver = SimpleEventBus<ActionValues>()
    override val afterFullAdsObserver = SimpleEventBus<ActionValues>()

    override val wallpaperChangeObserver: SimpleEventBus<Wallpaper>
        get() = wallpaperChangeBus

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as ApplicationBase).daggerComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    // Built lazily on first use from setupInitializer or the share result. Its three lambdas are
    // the show decision, the callback after the ad, and a constant 0L.
    protected val showFullscreenAdsAction by lazy {
        ShowFullscreenAdAction(
            this,
            R.string.adMobFullscreen,
            {
                // Ad setting configured for the chosen wallpaper option
                val optionAdsState = when (it.option) {
                    WallpaperOption.DOWNLOAD,
                    WallpaperOption.DOWNLOAD_CARD ->
                        StaticValues.getDownloadAdsState()
                    WallpaperOption.SHARE,
                    WallpaperOption.SHARE_CARD ->
                        StaticValues.getAdsShareState()
                    WallpaperOption.SET_WALLPAPER,
                    WallpaperOption.SET_ON_LOCKSCREEN,
                    WallpaperOption.SET_BY_SYSTEM_INTENT ->
                        StaticValues.getAdsSetState()
                    WallpaperOption.JUST_SHOW_WALLPAPER ->
                        StaticValues.getPreviewAdsState()
                    WallpaperOption.JUST_SHOW_CARD ->
                        AdAvailableOption.BEFORE
                    else ->
                        AdAvailableOption.OFF
                }
                // An exact match between the request's ad state and the option's configured state
                // still needs both providers to agree. A BEFORE or AFTER request against a BOTH
                // setting shows the ad without asking them. For example, SHARE with a share
                // setting of BOTH and adState BEFORE gives true. Any other pairing, such as BEFORE
                // against OFF, gives false.
                if (it.adState == optionAdsState) {
                    adsTimeProvider.shouldBeShown() &&
                            adsPatternShowProvider.shouldBeShown()
                }else if ((it.adState == AdAvailableOption.AFTER ||
                                it.adState == AdAvailableOption.BEFORE) && optionAdsState == AdAvailableOption.BOTH) {
                    true
                }else {
                    false
                }
            },
            { values: ActionValues ->
                if (values.adState != AdAvailableOption.AFTER) {
                    // Only non-AFTER values move on to run the option itself. AFTER values end
                    // here; if they were propagated, the AFTER matcher would send them back into
                    // this ad action.
                    afterFullAdsObserver.propagate(values)
                }
            },
            { 0L }
        )
    }

    // Acts only on DOWNLOAD and not DOWNLOAD_CARD, marking the download button and its toast view
    // through AfterSetAction.
    internal fun afterDownloadAction(): ParametrizedAction<ActionValues> {
        return object : ParametrizedAction<ActionValues> {
            override fun execute(t: ActionValues) {
                if (t.option == WallpaperOption.DOWNLOAD) {
                    AfterSetAction(
                        findViewById(R.id.tv_after_set_toast),
                        view(R.id.btn_option_download).view as ImageButton
                    ).execute(true)
                }
            }
        }
    }

    internal fun afterSetAction(): ParametrizedAction<ActionValues> {
        return object : ParametrizedAction<ActionValues> {
            override fun execute(t: ActionValues) {
                // Maps each set option to its own button. Every other option yields null, so the
                // let block is skipped and nothing happens.
                when (t.option) {
                    WallpaperOption.SET_BY_SYSTEM_INTENT -> {
                        view(R.id.btn_option_set_screen)
                    }
                    WallpaperOption.SET_WALLPAPER -> {
                        view(R.id.btn_option_cut)
                    }
                    WallpaperOption.SET_ON_LOCKSCREEN -> {
                        view(R.id.btn_option_lock)
                    }
                    else -> null
                }?.let {
                    AfterSetAction(
                        findViewById(R.id.tv_after_set_toast),
                        it.view as ImageButton
                    ).execute(true)
                }
            }
        }
    }

    override fun setupInitializer(init: InitializerManger, savedInstanceState: Bundle?) {
        // Registered first, so every option request passes the ad gate before any option action
        // sees it.
        wallpaperOptionObserver.register(asObserver(showFullscreenAdsAction))

        // AFTER values reaching this bus get a second ad check, which is how ads shown after an
        // action are triggered.
        afterFullAdsObserver.register(
            Matcher<ActionValues> { it.adState == AdAvailableOption.AFTER }
            ,asObserver(showFullscreenAdsAction))

        getDownloadAction()
        getShareAction()
        getSetWallpaperAction()
        getJustShowPreviewAction()
    }

    private fun getJustShowPreviewAction() {
        // Preview requests other than AFTER run showPreviewAction, which does nothing unless a
        // subclass overrides it.
        afterFullAdsObserver.register(Matcher<ActionValues> {
            it.adState != AdAvailableOption.AFTER &&
                    (it.option == WallpaperOption.JUST_SHOW_WALLPAPER || it.option == WallpaperOption.JUST_SHOW_CARD)
        }
            , asObserver(showPreviewAction) )
    }

    // No-op by default; subclasses provide the preview behaviour
    open val showPreviewAction: ParametrizedAction<ActionValues>
        get() = ParametrizedAction<ActionValues> { }

    private fun getDownloadAction() {
        // The download action is given afterFullAdsObserver, so it can post further values onto
        // the same bus.
        val action =
            DownloadAction(this, afterFullAdsObserver)
        afterFullAdsObserver.register(Matcher<ActionValues> {
            it.adState != AdAvailableOption.AFTER &&
                    (it.option == WallpaperOption.DOWNLOAD || it.option == WallpaperOption.DOWNLOAD_CARD)
        }
            ,asObserver(action))
    }

    private fun getShareAction() {
        // The share request is stored in a holder restored under "SHARE_OPTION", so the result
        // callback can still read it after the activity is recreated.
        val shareOptionHolder: ValueHolder<ActionValues> = createRestoredValueHolder("SHARE_OPTION", null)
        // When StaticValues has no share message, one is built from the app name and the store
        // link. For example, a wallpaperId of 42 turns "[ID_TAPETY]" into "42" in the text.
        val shareCaller: (ActionValues) -> ShareWallpaperAction = { values ->
            val shareMessage = StaticValues.getShareMessage()
            val message = if (shareMessage.isNullOrEmpty()) {
                (getString(R.string.app_name) + " [LINK] search: [ID_TAPETY]")
                    .replace("[LINK]", "https://play.google.com/store/apps/details?id=" + applicationInfo.packageName)
                    .replace("[ID_TAPETY]", values.wallpaperId.toString())
            } else {
                shareMessage
            }

            ShareWallpaperAction(values.file, message)
        }
        // The request code is obtained per ShareWallpaperAction class, so the result comes back to
        // this caller.
        val nextActionCode = helper.namedProvider.getNextActionCode(ShareWallpaperAction::class)
        val shareAction = ActionCallerCreatorImpl(helper.actionProvider, shareCaller, nextActionCode)
            .onResult(ParametrizedAction<ShareStates> { states ->
                if (states != ShareStates.Error) {
                    // After any share result except Error, the saved request is re-run through the
                    // ad gate with adState set to AFTER. The !! relies on the holder having been
                    // set before shareAction ran.
                    showFullscreenAdsAction.execute(shareOptionHolder.value!!.copy(adState = AdAvailableOption.AFTER))
                }
            })

        // The composed action stores the request in the holder first and then starts the share,
        // which keeps the ordering the result callback depends on.
        afterFullAdsObserver.register(Matcher<ActionValues> {
            it.adState != AdAvailableOption.AFTER &&
                    (it.option == WallpaperOption.SHARE || it.option == WallpaperOption.SHARE_CARD)
        },
            asObserver((shareOptionHolder.set() and shareAction)
            ))
    }

    private fun getSetWallpaperAction() {
        // The set action receives the activity result manager and afterFullAdsObserver, so it can
        // post values back onto the bus.
        val action = SetAction(this, helper.activityResultManager, afterFullAdsObserver)
        afterFullAdsObserver.register(Matcher<ActionValues> {
            it.adState != AdAvailableOption.AFTER &&
                    (it.option == WallpaperOption.SET_WALLPAPER ||
                            it.option == WallpaperOption.SET_ON_LOCKSCREEN ||
                            it.option == WallpaperOption.SET_BY_SYSTEM_INTENT)
        }
            ,asObserver(action))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad pattern index is reset when the screen is destroyed, so the next preview screen
        // starts its pattern again.
        adsPatternShowProvider.resetIndex()
    }
}
