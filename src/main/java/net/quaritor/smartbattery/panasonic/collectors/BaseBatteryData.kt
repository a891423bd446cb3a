package net.quaritor.smartbattery.panasonic.collectors

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

import kotlin.coroutines.Continuation

import net.quaritor.smartbattery.panasonic.PanasonicApp
import net.quaritor.smartbattery.panasonic.receivers.SmartBatteryReceiver
import net.quaritor.smartbattery.panasonic.utils.Log

abstract class BaseBatteryData
{
    private var smartBatteryReceiver: BroadcastReceiver? = null
    private var intent: Intent? = null

    init
    {
        // waits until the receiver resumes with the response intent
        runBlocking {
            // Construction blocks the calling thread until the response broadcast arrives, or for
            // 5 s when none comes (no battery service, or this is the main thread that would
            // deliver it); then intent stays null and every getter gives its default.
            intent = withTimeoutOrNull(5000L) { suspendCancellableCoroutine {
                // The receiver is registered before the request goes out so a fast response cannot
                // arrive unheard.
                registerBatteryReceiver(it)
                sendBatteryBroadcast()
            } }
        }

        // Runs after the response is captured or the wait ends, so each instance listens for a
        // single response only.
        unregisterBatteryReceiver()
    }

    private fun registerBatteryReceiver(continuation: Continuation<Intent>) {
        Log.d("registerBatteryReceiver: BatteryCollector")
        smartBatteryReceiver = SmartBatteryReceiver(continuation)
        val intentFilter = IntentFilter(BatteryData.RESPONSE_ACTION)
        PanasonicApp.instance.registerReceiver(smartBatteryReceiver, intentFilter)
    }

    private fun sendBatteryBroadcast() {
        Log.d("sendBatteryBroadcast: BatteryCollector")
        val intent = Intent(BatteryData.EXECUTE_ACTION)
        PanasonicApp.instance.sendBroadcast(intent)
    }

    private fun unregisterBatteryReceiver()
    {
        // unregister battery receiver
        if (smartBatteryReceiver != null)
        {
            Log.d("unregisterBatteryReceiver: BatteryCollector")
            PanasonicApp.instance.unregisterReceiver(smartBatteryReceiver)
            smartBatteryReceiver = null
        }
    }

    private fun values(): Bundle? {
        return intent?.extras
    }

    protected fun getInt(property: String, defaultValue: Int): Int {
        val values = values()
        // A missing bundle or missing key both yield defaultValue.
        val result = values?.getInt(property, defaultValue) ?: defaultValue
        Log.d("getInt-$property: $result")
        return result
    }

    // A missing bundle or key gives an empty string, never null.
    protected fun getString(property: String) = values()?.getString(property, "").orEmpty().also {
        Log.d("getString-$property: $it")
    }

    protected fun clearData() {
        Log.d("clearData: set intent as null", true)
        // After this every getter falls back to its default, since values() returns null.
        intent = null
    }
}
