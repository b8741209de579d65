/*
 * Turns connectivity broadcasts into connect and disconnect calls on listeners. The listeners and
 * the last state are kept in static fields, so every receiver instance shares one state.
 */
package com.fenneza.appcore.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenneza.appcore.ApplicationBase

/** Tells the registered listeners when the network comes back or goes away. */
class NetworkReceiver : BroadcastReceiver() {

    interface INetworkListener {
        fun onNetworkConnect()
        fun onNetworkDisconnect()
        fun onNetworkLongDisconnect()
    }

    override fun onReceive(context: Context, intent: Intent) {
        val online = ApplicationBase.isOnline()
        // Only changes are reported. Because lastOnline starts true, a first broadcast while
        // online reports nothing.
        if (online == lastOnline) return
        lastOnline = online
        // Iterates a copy so a listener can unregister itself during the call.
        listeners.toList().forEach { if (online) it.onNetworkConnect() else it.onNetworkDisconnect() }
    }

    companion object {
        private val listeners = mutableSetOf<INetworkListener>()
        private var lastOnline = true

        @JvmStatic
        fun registerListener(listener: INetworkListener) {
            listeners.add(listener)
        }

        @JvmStatic
        fun unregisterListener(listener: INetworkListener) {
            listeners.remove(listener)
        }
    }
}
