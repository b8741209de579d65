/*
 * Picks the image server on a worker thread. It downloads the config from the API address and
 * times one ping per listed server. Then, on the main thread, it stores the config and server list
 * and makes the quickest server current before telling the callback. A failed config download ends
 * the run with no change and no callback. When no server answers, the list is still stored but the
 * current server stays as it was.
 */
package com.fenneza.appcore.actions.pings

import android.os.Handler
import android.os.Looper
import com.fenneza.appcore.dagger.ServersProvider
import com.fenneza.core.StaticValues
import com.fenneza.core.models.response.ServerResponse
import com.google.gson.Gson
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.callbacks.ResponseCallback
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

/**
 * Fetches the server config, applies it, pings the image servers it lists and makes the fastest
 * that answers the current one; the callback gets that server on the main thread.
 */
class BestServerAction(
    private val serversProvider: ServersProvider,
    private val callback: ResponseCallback<ServerResponse.ServerAddress>,
) : ParametrizedAction<Any?> {

    override fun execute(param: Any?) {
        thread {
            val config = try {
                Gson().fromJson(URL(StaticValues.getServerRequestAddress() + "config").readText(), ServerResponse::class.java)
            } catch (e: IOException) {
                return@thread
            }
            // Servers are pinged one after another, and each time covers connecting and reading
            // the whole reply. With replies in 120 and 80 ms the second wins; on a tie the first
            // listed wins.
            val best = fastest(config.servers)
            Handler(Looper.getMainLooper()).post {
                StaticValues.setServerConfig(config)
                serversProvider.servers = config.servers
                if (best != null) {
                    serversProvider.currentServer = best
                    callback.onResponse(best)
                }
            }
        }
    }

    /** The server whose ping answered soonest; servers that don't answer are skipped. */
    fun fastest(servers: List<ServerResponse.ServerAddress>) = servers.mapNotNull {
        val start = System.nanoTime()
        try {
            URL(it.address + "ping").readBytes()
            System.nanoTime() - start to it
        } catch (e: IOException) {
            null
        }
    }.minByOrNull { it.first }?.second
}
