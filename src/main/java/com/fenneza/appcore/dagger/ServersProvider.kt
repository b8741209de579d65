/*
 * Holds the image server choice shared across the app, which BestServerAction writes, and gives
 * other code access to the Dagger component.
 */
package com.fenneza.appcore.dagger

import android.app.Activity
import com.fenneza.appcore.ApplicationBase
import com.fenneza.core.StaticValues
import com.fenneza.core.models.response.ServerResponse
import javax.inject.Inject
import javax.inject.Singleton

/** The image servers from the config and the one that answered fastest (the API address until one has). */
@Singleton
class ServersProvider @Inject constructor() {
    var servers: List<ServerResponse.ServerAddress> = emptyList()
    private var chosen: ServerResponse.ServerAddress? = null

    var currentServer: ServerResponse.ServerAddress
        get() = chosen ?: ServerResponse.ServerAddress(StaticValues.getServerRequestAddress(), null)
        set(value) {
            chosen = value
        }
}

fun getDaggerAppComponent(): AppComponent = ApplicationBase.getInstance().daggerComponent

/**
 * The cast fails unless the app's Application class is ApplicationBase or a subclass.
 */
val Activity.daggerAppComponent: AppComponent
    get() = (application as ApplicationBase).daggerComponent
