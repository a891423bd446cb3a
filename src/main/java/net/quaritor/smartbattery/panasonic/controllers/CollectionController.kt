/*
 * Serves battery data to the polling framework through a lock-guarded cycle. onPreGetData takes a
 * shared lock and builds a collector for the caller, getData answers each key from that collector,
 * and onPostGetData clears the collector and releases the lock. getInfo reports the manufacturer
 * code, socket info and battery count. init stores or overwrites the caller's parameters in the
 * database, keyed by unique id. The cycle's calls must come in order, because getData reads the
 * collector set in onPreGetData.
 */
package net.quaritor.smartbattery.panasonic.controllers

import java.util.concurrent.locks.ReentrantLock

import net.quaritor.smartbattery.panasonic.collectors.BatteryCollector
import net.quaritor.smartbattery.panasonic.constants.Constants
import net.quaritor.smartbattery.panasonic.database.PanasonicDB
import net.quaritor.smartbattery.panasonic.database.entities.InitInfo
import net.quaritor.smartbattery.panasonic.utils.Log
import net.quaritor.smartbattery.panasonic.utils.SmartBatteryUtil
import net.quaritor.smartbattery.panasonic.utils.Util
import net.quaritor.ixlavex.ipc.model.Request
import net.quaritor.ixlavex.transform.interfaces.IType
import net.quaritor.ixlavex.transform.interfaces.PollFeature
import net.quaritor.ixlavex.transform.models.XTSType

import org.json.JSONObject

class CollectionController : PollFeature() {

    companion object {

        /**
         * These live in the companion, so every instance shares them. A ReentrantLock belongs to
         * the thread that took it, so onPostGetData must run on the same thread that called
         * onPreGetData.
         */
        private val lock = ReentrantLock()
        private lateinit var batteryCollector: BatteryCollector
    }

    override fun onPreGetData(uniqueId: String) {
        Log.d("onPreGetData", true)
        lock.lock()
        batteryCollector = BatteryCollector(uniqueId)
    }

    override fun getData(request: Request): IType? {

        Log.d("getData: ${request.key}", true)

        return when (request.key) {

            // Any other key returns an XTSType wrapping null instead of raising an error.
            Constants.BATTERIES_INFO -> XTSType(batteryCollector.batteriesInfo())
            else -> XTSType(null)
        }
    }

    override fun onPostGetData() {

        Log.d("onPostGetData", true)
        batteryCollector.clear()
        lock.unlock()
    }

    override fun getInfo(uniqueId: String): JSONObject {

        val info = JSONObject()

        info.put(Constants.MANUFACTURER, Constants.PANASONIC_CODE)
        info.put(Constants.SOCKET_INFO, Util.getSockInfo())
        info.put(Constants.BATTERY_COUNT, SmartBatteryUtil.getBatteryCount())

        Log.d("getInfo: $info")

        return info
    }

    override fun init(uniqueId: String, parameters: JSONObject) {

        val dao = PanasonicDB.getInstance().initInfoDAO()
        val existedInfo = dao.get(uniqueId)

        if (existedInfo == null) {
            Log.d("init: inserted in db")
            dao.insert(InitInfo(uniqueId = uniqueId, parameters = "$parameters"))
        } else {
            Log.d("init: updated db")
            existedInfo.parameters = "$parameters"
            dao.update(existedInfo)
        }
    }
}
