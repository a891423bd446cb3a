/*
 * Builds the per-battery JSON report from readings that BatteryData takes from the captured
 * broadcast response. batteriesInfo visits each battery index from 1 up to the reported battery
 * count and fills one object per battery through the other overrides, most of which forward to
 * BatteryData helpers. Capacity and charge are derived by percentage from the design capacity.
 */
package net.quaritor.smartbattery.panasonic.collectors

import net.quaritor.smartbattery.panasonic.constants.Constants
import net.quaritor.smartbattery.panasonic.utils.Log
import net.quaritor.smartbattery.panasonic.utils.SmartBatteryUtil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BatteryCollector(uniqueId: String? = null): BatteryData(uniqueId), IBatteryData {
    @Throws(JSONException::class)
    override fun batteriesInfo(): JSONArray =
        JSONArray().apply {
            // A count below 1 leaves the range empty, so the result is an empty array.
            IntRange(1, SmartBatteryUtil.getBatteryCount()).forEach { battery ->
                Log.d("batteriesInfo of battery: $battery")

                put(JSONObject().apply {
                    put(Constants.MFG_BATTERY_ID, uniqueId(battery))
                    put(Constants.MFG_DATE, mfdDate(battery))
                    put(Constants.SERIAL_NO, serial(battery))
                    put(Constants.HEALTH_PCT, healthPercentage(battery))
                    put(Constants.CYCLE_COUNT, count(battery))
                    put(Constants.RATED_CAP, ratedCapacity())
                    put(Constants.CURRENT_CAP, currentCapacity(battery))
                    put(Constants.CURRENT_CHRG, currentCharge(battery))
                    put(Constants.PART_NO, partNo())
                    put(Constants.REMAINING, batteryLevel(battery))
                    put(Constants.FIRST_USED_DATE, firstUsedDate())
                })
            }
        }.also {
            Log.d("batteriesInfo: $it", true)
        }

    @Throws(JSONException::class)
    override fun uniqueId(battery: Int): String {
        // Joins serial, model and manufacture date with no separator; a missing serial or an
        // unmatched model adds an empty string.
        return "${serialOf(battery)}${batteryModel()}${mfdDateOf(battery)}"
    }

    override fun serial(battery: Int): String {
        return serialOf(battery)
    }

    override fun mfdDate(battery: Int): String {
        return mfdDateOf(battery)
    }

    override fun healthPercentage(battery: Int): Int {
        return healthPercentageOf(battery)
    }

    override fun count(battery: Int): Int {
        return countOf(battery)
    }

    override fun currentCapacity(battery: Int): Int {
        // Integer math: a rated capacity of 3200 and health of 80 give 3200 * 80 / 100 = 2560.
        return ratedCapacity() * healthPercentageOf(battery) / 100
    }

    override fun currentCharge(battery: Int): Int {
        // Continuing the example, a level of 50 gives 2560 * 50 / 100 = 1280.
        return currentCapacity(battery) * batteryLevel(battery) / 100
    }

    override fun ratedCapacity(): Int {
        return SmartBatteryUtil.getDesignCapacity()
    }

    override fun batteryLevel(battery: Int): Int {
        // With more than one battery, each level comes from that battery's own remaining extra;
        // otherwise SmartBatteryUtil supplies the level and the index is ignored.
        return if (SmartBatteryUtil.getBatteryCount() > 1) {
            // get battery level from broadcast
            remainingChargeOf(battery)
        } else {
            SmartBatteryUtil.getDefaultBatteryLevel()
        }
    }

    @Throws(JSONException::class)
    override fun partNo(): String {
        return batteryModel()
    }

    override fun firstUsedDate(): String {
        return ""
    }

    override fun clear() {
        // Drops the captured response, after which the BatteryData readings return -1 or an empty
        // string.
        clearData()
    }
}
