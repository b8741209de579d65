/*
 * Queues the start of the pan on the scroll view's message queue by handing itself to
 * AnimateRunnable. AnimateRunnable reads the fragment, the views and the wallpaper through these
 * internal fields.
 */
package com.fenneza.appcore.preview

import android.widget.HorizontalScrollView
import com.facebook.drawee.view.SimpleDraweeView
import com.fenneza.core.models.Wallpaper
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.fillers.ViewProvider
import com.wppiotrek.operators.values.ValueHolder

/** Starts the automatic pan once the scroll view has laid out the loaded image. */
class AnimateAction(
    internal val fragment: WallpaperPreviewFragment,
    internal val horizontalScrollView: ViewProvider<HorizontalScrollView>,
    internal val draweeView: ViewProvider<SimpleDraweeView>,
    internal val wallpaper: ValueHolder<Wallpaper>,
) : Action {
    override fun execute() {
        horizontalScrollView.view.post(AnimateRunnable(this))
    }
}
