// Stand-in for the device's battery health service, which only a Panasonic device has: it answers
// each EXECUTE broadcast with a RESPONSE holding the readings its caller gave it.
package com.panasonic.psn.batteryhealthcheck.api

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * readings: serial, product_date, health, count, remaining, and the same names ending in 2 for a
 * second pack. health, count and remaining are sent as integers, the others as text.
 */
class BatteryHealthService(private val readings: Map<String, String>) : BroadcastReceiver() {
    companion object {
        const val EXECUTE = "com.panasonic.psn.batteryhealthcheck.api.EXECUTE"
        const val RESPONSE = "com.panasonic.psn.batteryhealthcheck.api.RESPONSE"
        private val NUMBERS = Regex("(health|count|remaining)2?")
    }

    fun register(context: Context) {
        context.registerReceiver(this, IntentFilter(EXECUTE))
    }

    override fun onReceive(context: Context, intent: Intent) {
        val response = Intent(RESPONSE)
        readings.forEach { (name, value) ->
            if (NUMBERS.matches(name)) response.putExtra(name, value.toInt()) else response.putExtra(name, value)
        }
        context.sendBroadcast(response)
    }
}
