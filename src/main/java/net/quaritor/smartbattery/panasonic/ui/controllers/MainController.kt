/*
 * Collects device and battery details for a MainView and manages logging state. A broadcast
 * receiver for the two ixlavex connection actions is registered on the app-wide context, and the
 * paired call unregisters the same instance. updateViews reads build, battery-pack and version
 * values on an IO coroutine and passes each one to the view in turn. runLogging reads the saved
 * logging choice and decides whether display logging is on and whether the expiry alarm is kept or
 * removed.
 */
package net.quaritor.smartbattery.panasonic.ui.controllers

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.quaritor.ixlavex.error.build.MetadataNotFoundException
import net.quaritor.smartbattery.panasonic.PanasonicApp
import net.quaritor.smartbattery.panasonic.R
import net.quaritor.smartbattery.panasonic.collectors.BatteryCollector
import net.quaritor.smartbattery.panasonic.constants.Constants
import net.quaritor.smartbattery.panasonic.interfaces.MainView
import net.quaritor.smartbattery.panasonic.prefs.PrefManager
import net.quaritor.smartbattery.panasonic.receivers.XtsConnectionReceiver
import net.quaritor.smartbattery.panasonic.scheduler.AlarmUtil
import net.quaritor.smartbattery.panasonic.utils.Log
import net.quaritor.smartbattery.panasonic.utils.PrefUtil
import net.quaritor.smartbattery.panasonic.utils.SmartBatteryUtil
import net.quaritor.smartbattery.panasonic.utils.Util

class MainController(
    private val iMainView: MainView
) {
    /**
     * Kept so that unregisterXtsReceiver can pass the same instance that was registered. It stays
     * null until registerXtsReceiver runs, so unregistering before registering does nothing.
     */
    private var connectionReceiver: XtsConnectionReceiver? = null

    fun registerXtsReceiver() {
        // Each call builds a new receiver bound to the view and overwrites the stored one.
        connectionReceiver = XtsConnectionReceiver(iMainView)
        val intentFilter = IntentFilter()
        intentFilter.addAction("soti.ixlavex.ipc.conn.CONNECTED")
        intentFilter.addAction("soti.ixlavex.ipc.conn.DISCONNECTED")
        PanasonicApp.instance.registerReceiver(connectionReceiver, intentFilter)
    }

    fun unregisterXtsReceiver() {
        connectionReceiver?.apply {
            PanasonicApp.instance.unregisterReceiver(this)
        }
    }

    fun updateViews() {
        // The work runs on an IO worker thread, so every view callback below arrives off the main
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            BatteryCollector().apply {
                // onDataLoad is called before any field update reaches the view.
                iMainView.onDataLoad()
                iMainView.updateModel(Build.MODEL)
                iMainView.updateOsVersion(Build.VERSION.RELEASE)
                iMainView.updateManufacturer(Build.MANUFACTURER)
                iMainView.updateSerialNo(serial(1))
                iMainView.updateMfdDate(mfdDate(1))
                iMainView.updateRatedCapacity(SmartBatteryUtil.getDesignCapacity())
                // getBatteryCount returns 2 only when the FZ-A3 check passes, so second-pack
                // fields are sent only on that device. Pack 2 is given the same design capacity
                // value as pack 1.
                if(SmartBatteryUtil.getBatteryCount() == 2) {
                    iMainView.updateSerialNo2(serial(2))
                    iMainView.updateMfdDate2(mfdDate(2))
                    iMainView.updateRatedCapacity2(SmartBatteryUtil.getDesignCapacity())
                }
                iMainView.updateAppVersion(Util.getAppVersionName())
                // getSockInfo throws when the host or type metadata is missing; the fields above are
                // already delivered and the IxlaVex version stays empty.
                try {
                    iMainView.updateIxlaVexVersion(Util.getSockInfo())
                } catch (e: MetadataNotFoundException) {
                    Log.d(e.toString())
                }

            }
        }
    }

    fun runLogging(context: Context) {
        // Only the three radio ids act here. Any other stored value leaves both logging and the
        // alarm untouched.
        when (PrefManager.getInt(Constants.CONFIG_BUTTON_ID)) {
            R.id.radio_always -> {
                PrefUtil.displayLog = true
            }
            R.id.radio_one_day, R.id.radio_one_hour -> {
                val end = PrefManager.getLong(Constants.LOG_END_TIME)
                // For the one-hour choice, end is some future instant. While the current time is
                // before it, logging is switched on and the alarm is set for end. Once it has
                // passed, only the alarm is removed; displayLog is not reset here.
                if (System.currentTimeMillis() < end) {
                    PrefUtil.displayLog = true
                    AlarmUtil.createAlarm(context, end)
                } else {
                    AlarmUtil.removeAlarm(context)
                }
            }
        }
    }
}
