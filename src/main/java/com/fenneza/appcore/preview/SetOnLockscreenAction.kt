/*
 * On each execute, builds an ActionValues request to set the current wallpaper on the lock screen
 * and hands it to the injected click action.
 */
package com.fenneza.appcore.preview

import com.fenneza.core.models.Wallpaper
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.values.ValueProvider
import com.wppiotrek.wallpaper_support.actions.ActionValues
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption

class SetOnLockscreenAction(
	private val onClickAction: ParametrizedAction<ActionValues>,
	private val currentWallpaperProvider: ValueProvider<*>,
) : Action {
    override fun execute() {
        // The `as` cast needs the provider to hold a non-null Wallpaper, and any other value
        // throws here; only its mId is sent, with no extra argument and AdAvailableOption.BEFORE.
        onClickAction.execute(
            ActionValues(
                (currentWallpaperProvider.value as Wallpaper).mId,
                WallpaperOption.SET_ON_LOCKSCREEN,
                null,
                AdAvailableOption.BEFORE
            )
        )
    }
}
