package net.quaritor.smartbattery.panasonic.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import net.quaritor.smartbattery.panasonic.R
import net.quaritor.smartbattery.panasonic.ui.controllers.DebugController

/**
 * Fires at the end of a timed logging window: logging goes off and the setting is reset.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        DebugController.processLogConfig(R.id.radio_disable, context)
        DebugController.updateDisableRadio()
    }
}
