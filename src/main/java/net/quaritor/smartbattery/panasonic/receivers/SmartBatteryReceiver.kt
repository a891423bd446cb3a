package net.quaritor.smartbattery.panasonic.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.quaritor.smartbattery.panasonic.collectors.BatteryData
import net.quaritor.smartbattery.panasonic.utils.Log

class SmartBatteryReceiver(private var continuation: Continuation<Intent>? = null) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        Log.d("onReceive: SmartBatteryReceiver", true)

        // A null action compares false here, so such broadcasts are ignored instead of throwing.
        if (intent.action.equals(BatteryData.RESPONSE_ACTION)) {
            // Without a continuation, matching responses are only logged and dropped. The first
            // response takes it, so one meant for another collector cannot resume it twice.
            continuation?.let {
                continuation = null
                Log.d("onReceive: BatteryCollector")
                // Hand the response back to the suspended caller
                CoroutineScope(Dispatchers.IO).launch {
                    it.resume(intent)
                }
            }
        }
    }
}
