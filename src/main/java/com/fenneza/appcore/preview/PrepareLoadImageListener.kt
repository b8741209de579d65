/*
 * Listens to one drawee controller and turns each request's load events into the preview's stop,
 * progress and pan actions.
 */
package com.fenneza.appcore.preview

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.fillers.ViewProvider

/** While an image loads: pan stopped and progress shown; once set: the view takes its ratio and pans. */
class PrepareLoadImageListener(
    private val stopAction: Action,
    private val progressVisibility: ParametrizedAction<Boolean>,
    private val draweeView: ViewProvider<SimpleDraweeView>,
    private val animateAction: Action,
) : BaseControllerListener<ImageInfo>() {

    override fun onSubmit(id: String?, callerContext: Any?) {
        stopAction.execute()
        progressVisibility.execute(true)
    }

    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        // The ratio is width over height, so a 2160 by 1080 image gives 2.0 and the view grows
        // wider than the screen, leaving room to pan. Without image info the old ratio stays.
        if (imageInfo != null) draweeView.view.aspectRatio = imageInfo.width.toFloat() / imageInfo.height
        progressVisibility.execute(false)
        animateAction.execute()
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        // A failed load leaves the pan stopped.
        progressVisibility.execute(false)
    }
}
