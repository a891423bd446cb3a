/*
 * Forwards connection broadcasts to the MainView: the connected action calls onConnected, the
 * disconnected action calls onDisconnected, and any other action is ignored.
 */
package net.quaritor.smartbattery.panasonic.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.quaritor.smartbattery.panasonic.interfaces.MainView
import net.quaritor.smartbattery.panasonic.utils.Log

class XtsConnectionReceiver constructor(private val mainView: MainView) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("onReceive: XtsConnectionReceiver", true)
        // With a null intent, intent?.action is null and matches neither branch.
        if (intent?.action == "soti.ixlavex.ipc.conn.CONNECTED") {
            mainView.onConnected()
        } else if (intent?.action == "soti.ixlavex.ipc.conn.DISCONNECTED") {
            mainView.onDisconnected()
        }
    }
}
