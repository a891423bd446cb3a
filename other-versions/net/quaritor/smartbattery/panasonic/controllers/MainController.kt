/*
 * Connects the main screen to two broadcast channels and fills in its fields. One receiver is
 * built around the view and listens for the connection CONNECTED and DISCONNECTED actions. Another
 * is built around this controller and listens for the battery health-check RESPONSE, which
 * sendBatteryBroadcast requests by sending EXECUTE. updateViews takes an Intent and pushes to the
 * view the device build data, the serial and manufacture date from the Intent's extras, and values
 * from SmartBatteryUtil and Utils. The battery receiver must be registered before the request is
 * sent, because a dynamically registered receiver only gets broadcasts sent after registration.
 */
package net.quaritor.smartbattery.panasonic.controllers

import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import net.quaritor.smartbattery.panasonic.PanasonicApp
import net.quaritor.smartbattery.panasonic.interfaces.MainView
import net.quaritor.smartbattery.panasonic.receivers.SmartBatteryReceiver
import net.quaritor.smartbattery.panasonic.receivers.XtsConnectionReceiver
import net.quaritor.smartbattery.panasonic.utils.SmartBatteryUtil
import net.quaritor.smartbattery.panasonic.utils.Utils

class MainController(private val iMainView: MainView) {
    private var smartBatteryReceiver: SmartBatteryReceiver? = null
    private var connectionReceiver: XtsConnectionReceiver? = null

    fun registerXtsReceiver() {
        connectionReceiver = XtsConnectionReceiver(iMainView)
        val filter = IntentFilter().apply {
            addAction("soti.ixlavex.ipc.conn.CONNECTED")
            addAction("soti.ixlavex.ipc.conn.DISCONNECTED")
        }

        PanasonicApp.instance.registerReceiver(connectionReceiver, filter)
    }

    fun unregisterXtsReceiver() {
        connectionReceiver?.let {
            PanasonicApp.instance.unregisterReceiver(it)
        }
    }

    fun registerBatteryReceiver() {
        // The receiver is given this controller rather than the view.
        smartBatteryReceiver = SmartBatteryReceiver(mainController = this@MainController)
        val filter = IntentFilter("com.panasonic.psn.batteryhealthcheck.api.RESPONSE")
        PanasonicApp.instance.registerReceiver(smartBatteryReceiver, filter)
    }

    /**
     * Fire-and-forget: there is no return value, and any answer arrives only as a RESPONSE
     * broadcast.
     */
    fun sendBatteryBroadcast() =
            PanasonicApp.instance.sendBroadcast(Intent("com.panasonic.psn.batteryhealthcheck.api.EXECUTE"))

    fun unregisterBatteryReceiver() {
        smartBatteryReceiver?.let {
            PanasonicApp.instance.unregisterReceiver(it)
            // Clearing the field turns a second unregister call into a no-op, because
            // unregistering the same receiver twice throws IllegalArgumentException.
            smartBatteryReceiver = null
        }
    }

    fun updateViews(intent: Intent) {
        iMainView.updateModel(android.os.Build.MODEL)
        iMainView.updateOsVersion(Build.VERSION.RELEASE)
        iMainView.updateManufacturer(Build.MANUFACTURER)
        iMainView.updateSerialNo(getSerialNo(intent))
        iMainView.updateMfdDate(getMfdDate(intent))
        iMainView.updateRatedCapacity(SmartBatteryUtil.designCapacity)
        iMainView.updateAppVersion(Utils.appVersionName)
        iMainView.updateIxlaVexVersion(Utils.sockInfo)
    }

    /**
     * If the Intent has no extras or no "serial" key, the result is an empty string.
     */
    private fun getSerialNo(intent: Intent): String {
        val bundle = intent.extras
        var serialNo = ""
        bundle?.let {
            serialNo = it.getString("serial", "")
        }

        return serialNo
    }

    /**
     * If the extras or the key are missing, an empty string goes to formatMfdDate, which returns
     * it unchanged.
     */
    private fun getMfdDate(intent: Intent): String {
        val bundle = intent.extras
        var mfdDate = ""
        bundle?.let {
            mfdDate = it.getString("product_date", "")
        }

        return Utils.formatMfdDate(mfdDate)
    }

}
