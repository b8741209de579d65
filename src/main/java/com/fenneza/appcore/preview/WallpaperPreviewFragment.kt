/*
 * Shows a wallpaper full-size in a horizontal scroll view, auto-scrolls it once the image loads,
 * and offers a second set view that scrolls to the wallpaper's position. setupInitializer wires
 * everything: touching the scroller stops the animation, and the load action fetches the max-size
 * image and hands animateAction to its listener. The parent WallpaperObserver supplies new
 * wallpapers and the trigger for SetAsCutAction. The wallpaper is kept in one ValueHolder that the
 * parent's change observer overwrites. onActivityCreated must run first, because it fills
 * measuredWidth and injects serverProvider.
 */
package com.fenneza.appcore.preview

import android.graphics.Point
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.fenneza.appcore.ApplicationBase
import com.fenneza.appcore.R
import com.fenneza.appcore.dagger.ServersProvider
import com.fenneza.appcore.preview.actions.SetAsCutAction
import com.fenneza.core.models.Wallpaper
import com.wppiotrek.android.fragments.BaseInitializerFragment
import com.wppiotrek.android.hide
import com.wppiotrek.android.logic.actions.VisibilityChangeAction
import com.wppiotrek.android.logic.initializers.InitializerManger
import com.wppiotrek.android.show
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.actions.Actions
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.actions.asAction
import com.wppiotrek.operators.actions.asObserver
import com.wppiotrek.operators.fillers.ViewProvider
import com.wppiotrek.operators.matchers.Matcher
import com.wppiotrek.operators.setups.Setup
import com.wppiotrek.operators.values.ValueHolder
import javax.inject.Inject

class WallpaperPreviewFragment : BaseInitializerFragment() {

    companion object {
        /**
         * Bundle key that newInstance writes and the lazy wallpaper holder reads.
         */
        private const val CURRENT = "WallpaperPreviewFragment.CURRENT"

        fun newInstance(wallpaper: Wallpaper): WallpaperPreviewFragment {
            val previewFragment = WallpaperPreviewFragment()
            val bundle = Bundle()
            bundle.putParcelable(CURRENT, wallpaper)
            previewFragment.arguments = bundle
            return previewFragment
        }
    }

    @Inject
    lateinit var serverProvider: ServersProvider

    /**
     * Lazy, so the arguments are read on first access. If the arguments or the key are absent, the
     * holder is given null.
     */
    internal val wallpaper: ValueHolder<Wallpaper> by lazy {
        ValueHolder<Wallpaper>(arguments?.getParcelable<Wallpaper>(CURRENT))
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.fragment_wallpaper_preview
    }

    /**
     * Created with the fragment, but the provider looks up the view on every call through view!!,
     * so this may only execute while the fragment's view exists.
     */
    val stopAnimation = stopAnimation(object : ViewProvider<HorizontalScrollView> {
        override fun getView() = this@WallpaperPreviewFragment.view!!.findViewById<HorizontalScrollView>(R.id.horizontal_scroll_view)
    })

    override fun setupInitializer(init: InitializerManger, savedState: Bundle?) {
        val imageViewProvider = view<SimpleDraweeView>(R.id.my_image_view)
        val progressBarView = view<RelativeLayout>(R.id.progressContainer)
        val horizontalScrollView = view<HorizontalScrollView>(R.id.horizontal_scroll_view)
        val animateAction = getAnimateAction(imageViewProvider, horizontalScrollView, wallpaper)
        init.add(
                object : Setup<HorizontalScrollView> {
                    override fun setup(view: HorizontalScrollView) {
                        // Returning false leaves the touch to the scroll view, so the user scrolls
                        // by hand while any running auto-scroll is cancelled.
                        view.setOnTouchListener(object : View.OnTouchListener {
                            override fun onTouch(v: View, event: MotionEvent): Boolean {
                                stopAnimation.execute()
                                return false
                            }
                        })
                    }
                },
                horizontalScrollView
        )

        // One controller builder and listener are shared by every load, including the reloads
        // triggered by the parent's change observer below.
        val loadImageAction = prepareLoadImageAction(imageViewProvider, progressBarView, animateAction, stopAnimation)

        init.addAction(Actions.withDynamicParam(loadImageAction, wallpaper))

        val wallpaperChangeObserver = getParent(WallpaperObserver::class.java).wallpaperChangeObserver

        // Stores the new wallpaper before loading it, so AnimateRunnable and the set view read the
        // mPos of the image being shown.
        wallpaperChangeObserver.register {
            wallpaper.setValue(it)
            loadImageAction.execute(it)
        }

        val actionSetWallpaper = getParent(WallpaperObserver::class.java).wallpaperOptionObserver.asAction()
        // Targets the scroll view inside the set layout, not the preview scroller, and shares the
        // progress container with the preview load.
        val setAsCutAction = SetAsCutAction(activity, object : ViewProvider<HorizontalScrollView> {
            override fun getView() = this@WallpaperPreviewFragment.view!!.findViewById<HorizontalScrollView>(R.id.horizontal_scroll_view_set)
        }, progressBarView, actionSetWallpaper)

        // The always-true matcher means every afterFullAdsObserver notification runs
        // SetAsCutAction.
        getParent(WallpaperObserver::class.java).afterFullAdsObserver.register(Matcher { true }, setAsCutAction.asObserver())
    }


    /**
     * Display width in pixels, which AnimateRunnable uses to centre the scroll. It stays 0 until
     * onActivityCreated fills it.
     */
    internal var measuredWidth: Int = 0
    private var measuredHeight: Int = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val size = Point()
        val windowManager = activity?.windowManager
        // Below Honeycomb the size is not read, so both fields stay 0 and the scroll start becomes
        // just the image offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            windowManager?.defaultDisplay?.getSize(size)
            measuredWidth = size.x
            measuredHeight = size.y
        }
        (activity?.application as ApplicationBase).daggerComponent.inject(this)
        super.onActivityCreated(savedInstanceState)
    }

    private fun getAnimateAction(draweeView: ViewProvider<SimpleDraweeView>,
                                 horizontalScrollView: ViewProvider<HorizontalScrollView>,
                                 wallpaper: ValueHolder<Wallpaper>): Action {

        return AnimateAction(this, horizontalScrollView, draweeView, wallpaper)
    }

    /**
     * Shared with AnimateRunnable, which sets their start points before playing one of them;
     * stopAnimation cancels whichever is running.
     */
    internal var scrollOutRight = ScrollOutRight()

    internal var scrollOutLeft = ScrollOutLeft()


    /**
     * Checks each animator separately and cancels it if it is running, then clears any animation
     * left on the scroll view.
     */
    private fun stopAnimation(horizontalScrollView: ViewProvider<HorizontalScrollView>) = object : Action {
        override fun execute() {
            if (scrollOutRight.isRunning) scrollOutRight.cancel()
            if (scrollOutLeft.isRunning) scrollOutLeft.cancel()
            horizontalScrollView.view.clearAnimation()
        }
    }

    /**
     * Both read the current server at each call, so a server switch affects the next load. The max
     * address is built from mId, and the set address from id.
     */
    val wallpaperMaxAddressProvider = { it: Int -> serverProvider.currentServer.getWallpaperMax(it) }
    val wallpaperSetAddressProvider = { it: Int -> serverProvider.currentServer.getWallpaperSet(it) }

    private fun prepareLoadImageAction(draweeView: ViewProvider<SimpleDraweeView>,
                                       progressBarView: ViewProvider<RelativeLayout>,
                                       animateAction: Action, stopAction: Action): ParametrizedAction<Wallpaper> {
        val action = VisibilityChangeAction(progressBarView)

        // Built once and reused: each execute sets the old controller and a new URI on this
        // builder, then builds a controller from it.
        val pipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder()
                .setControllerListener(PrepareLoadImageListener(stopAction, action, draweeView, animateAction))

        return object : ParametrizedAction<Wallpaper> {
            override fun execute(param: Wallpaper) {
                // Passing the current controller lets Fresco reuse it instead of attaching a fresh
                // one for every wallpaper.
                pipelineDraweeControllerBuilder.setOldController(draweeView.view.controller)
                draweeView.view.controller = pipelineDraweeControllerBuilder.setUri(Uri.parse(wallpaperMaxAddressProvider(param.mId))).build()
            }
        }
    }

    /**
     * Opening the set view stops the preview scroll, shows the set layout and loads the set-size
     * image; once that image is set, the set scroller jumps to the wallpaper's position.
     */
    fun showOrHideSetView(show: Boolean) {
        if (show) {
            stopAnimation.execute()

            view!!.findViewById<View>(R.id.set_view).show()
            val scrollToCurrentAction = object : Action {
                override fun execute() {
                    // Posted so the scroll runs after layout, once contentImageView has a width
                    // from its new aspect ratio.
                    view!!.findViewById<HorizontalScrollView>(R.id.horizontal_scroll_view_set).post(
                            object : Runnable {
                                override fun run() {
                                    val draweeView = view!!.findViewById<SimpleDraweeView>(R.id.contentImageView)
                                    val mPos = wallpaper.value.mPos.toDouble()
                                    // For example, mPos 30 with an image width of 3000 and a
                                    // scroller width of 1000 gives 900 - 500 = 400.
                                    val centralX = (draweeView.width * (mPos / 100.0)).toInt() - view!!.findViewById<HorizontalScrollView>(R.id.horizontal_scroll_view_set).measuredWidth / 2
                                    view!!.findViewById<HorizontalScrollView>(R.id.horizontal_scroll_view_set).scrollTo(centralX, 0)
                                }
                            }
                    )
                }
            }
            configureContentImage(wallpaper.value, scrollToCurrentAction).setup(view!!.findViewById<SimpleDraweeView>(R.id.contentImageView))
        } else {
            view!!.findViewById<View>(R.id.set_view).hide()
        }
    }


    /**
     * Builds a setup that loads the set-size image into the given view, showing the progress
     * container on submit and hiding it on success or failure.
     */
    private fun configureContentImage(entry: Wallpaper, animationAction: Action): Setup<SimpleDraweeView> {
        return object : Setup<SimpleDraweeView> {

            override fun setup(view: SimpleDraweeView) {
                val pipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder()
                pipelineDraweeControllerBuilder.setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onSubmit(id: String?, callerContext: Any?) {
                        this@WallpaperPreviewFragment.view!!.findViewById<RelativeLayout>(R.id.progressContainer).show()
                    }

                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        // If no image info arrives, the aspect ratio is left unchanged, but the
                        // action still runs.
                        if (imageInfo != null) {
                            val width = imageInfo.width.toFloat()
                            val height = imageInfo.height.toFloat()
                            // Width over height; for example, a 3000x1500 image gives 2.0.
                            view.setAspectRatio(width / height)
                        }
                        // Runs after the aspect ratio is applied, so the posted scroll measures
                        // the resized image.
                        animationAction.execute()

                        this@WallpaperPreviewFragment.view!!.findViewById<RelativeLayout>(R.id.progressContainer).hide()
                    }

                    // A failure only hides the progress container; no scroll is attempted.
                    override fun onFailure(id: String?, throwable: Throwable?) {
                        this@WallpaperPreviewFragment.view!!.findViewById<RelativeLayout>(R.id.progressContainer).hide()
                    }
                })
                pipelineDraweeControllerBuilder.setOldController(view.controller)
                view.controller = pipelineDraweeControllerBuilder.setUri(Uri.parse(wallpaperSetAddressProvider(entry.id))).build()
            }
        }
    }


}
