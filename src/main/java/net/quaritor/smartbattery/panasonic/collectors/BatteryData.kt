/*
 * Turns the extras of the broadcast response captured by BaseBatteryData into per-battery values,
 * and finds the battery model string for the device. Battery index 1 reads the plain extras keys
 * and index 2 reads the keys ending in 2; any other index gives an empty string or -1. The model
 * comes from a device battery map keyed by Build.MODEL. That map is taken from init parameters
 * stored under uniqueId, or from a built-in default text when none are stored, and is matched
 * against the design capacity.
 */
package net.quaritor.smartbattery.panasonic.collectors

import android.os.Build

import net.quaritor.smartbattery.panasonic.constants.Constants
import net.quaritor.smartbattery.panasonic.database.PanasonicDB
import net.quaritor.smartbattery.panasonic.utils.SmartBatteryUtil
import net.quaritor.smartbattery.panasonic.utils.Util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/***
 * This is super class for data collector from broadcast receiver.
 */
abstract class BatteryData(private val uniqueId: String?): BaseBatteryData() {

    /**
     * EXECUTE_ACTION is the broadcast BaseBatteryData sends, and RESPONSE_ACTION is the action its
     * receiver filters for; the EXTRA keys name the values read from the response's extras.
     */
    companion object
    {
        const val RESPONSE_ACTION = "com.panasonic.psn.batteryhealthcheck.api.RESPONSE"

        const val EXECUTE_ACTION = "com.panasonic.psn.batteryhealthcheck.api.EXECUTE"

        const val EXTRA_DATA_HEALTH = "health"
        const val EXTRA_DATA_COUNT = "count"
        const val EXTRA_DATA_REMAINING = "remaining"
        const val EXTRA_DATA_PRODUCT_DATE = "product_date"
        const val EXTRA_DATA_SERIAL = "serial"

        const val EXTRA_DATA_HEALTH_2 = "health2"
        const val EXTRA_DATA_COUNT_2 = "count2"
        const val EXTRA_DATA_REMAINING_2 = "remaining2"
        const val EXTRA_DATA_PRODUCT_DATE_2 = "product_date2"
        const val EXTRA_DATA_SERIAL_2 = "serial2"
    }

    /**
     * Initialized only after the superclass constructor has finished waiting for the response. A
     * null uniqueId or a missing row yields an empty object, while stored parameters that are not
     * valid JSON make the JSONObject constructor throw here.
     */
    private val initParams: JSONObject = getConsumerInit()

    private fun getConsumerInit(): JSONObject =
        uniqueId?.let {
            val info = PanasonicDB.getInstance().initInfoDAO().get(it)
            if (info != null){
                JSONObject(info.parameters)
            } else {
                JSONObject()
            }
        } ?: JSONObject()

    /**
     * An absent extra reads as an empty string through getString's orEmpty, the same value given
     * for an unknown index.
     */
    protected fun serialOf(battery: Int): String {
        return when(battery) {
            1 -> super.getString(EXTRA_DATA_SERIAL)
            2 -> super.getString(EXTRA_DATA_SERIAL_2)
            else -> ""
        }
    }

    /**
     * Only indices 1 and 2 pass through Util.formatMfdDate; any other index returns an empty
     * string unformatted.
     */
    protected fun mfdDateOf(battery: Int): String {
        return when (battery) {
            1 -> Util.formatMfdDate(super.getString(EXTRA_DATA_PRODUCT_DATE))
            2 -> Util.formatMfdDate(super.getString(EXTRA_DATA_PRODUCT_DATE_2))
            else -> ""
        }
    }

    @Throws(JSONException::class)
    protected fun batteryModel(): String {
        // Scans the device's model entries in order and returns the model string of the first
        // entry whose capacity equals the design capacity; for example, a design capacity of 3200
        // picks the entry holding 3200. No match, or an empty list for an unknown device, gives an
        // empty string.
        return getBatteryModels().let {
            for (i in 0 until it.length()) {
                val modelEntry = it.optJSONObject(i)
                if (SmartBatteryUtil.getDesignCapacity() == modelEntry.optInt(Constants.CAP, -1)) {
                    return modelEntry.optString(Constants.BM)
                }
            }
            ""
        }
    }

    /**
     * Returns -1 both when the extra is absent and for an index other than 1 or 2.
     */
    protected fun healthPercentageOf(battery: Int): Int {
        return when (battery) {
            1 -> super.getInt(EXTRA_DATA_HEALTH, -1)
            2 -> super.getInt(EXTRA_DATA_HEALTH_2, -1)
            else -> -1
        }
    }

    protected fun countOf(battery: Int): Int {
        return when (battery) {
            1 -> super.getInt(EXTRA_DATA_COUNT, -1)
            2 -> super.getInt(EXTRA_DATA_COUNT_2, -1)
            else -> -1
        }
    }

    /**
     * BatteryCollector reads this only when the device reports more than one battery.
     */
    protected fun remainingChargeOf(battery: Int): Int {
        return when (battery) {
            1 -> super.getInt(EXTRA_DATA_REMAINING, -1)
            2 -> super.getInt(EXTRA_DATA_REMAINING_2, -1)
            else -> -1
        }
    }

    @Throws(JSONException::class)
    private fun getBatteryModels(): JSONArray {
        // A null uniqueId has no stored row, as in getConsumerInit.
        val info = uniqueId?.let { PanasonicDB.getInstance().initInfoDAO().get(it) }
        // A null row, null parameters or an empty parameters string all fall back to the built-in
        // default text below.
        val initString = info?.parameters?.takeIf { it.isNotEmpty() } ?: "{\n" +
                "   \"init\":[\n" +
                "      {\n" +
                "         \"type\":\"manufacturer\",\n" +
                "         \"initString\":{\n" +
                "            \"deviceBatteryMap\":{\n" +
                "               \"FZ-N1\":[\n" +
                "                  {\n" +
                "                     \"cap\":3200,\n" +
                "                     \"bm\":\"FZ-VZSUN110U\"\n" +
                "                  },\n" +
                "                  {\n" +
                "                     \"cap\":6400,\n" +
                "                     \"bm\":\"FZ-VZSUN120U\"\n" +
                "                  }\n" +
                "               ],\n" +
                "               \"FZ-N1 Tactical\":[\n" +
                "                  {\n" +
                "                     \"cap\":3200,\n" +
                "                     \"bm\":\"FZ-VZSUN110U\"\n" +
                "                  },\n" +
                "                  {\n" +
                "                     \"cap\":6400,\n" +
                "                     \"bm\":\"FZ-VZSUN120U\"\n" +
                "                  }\n" +
                "               ],\n" +
                "               \"FZ-S1\":[\n" +
                "                  {\n" +
                "                     \"cap\":3200,\n" +
                "                     \"bm\":\"FZ-VZSUT10U\"\n" +
                "                  },\n" +
                "                  {\n" +
                "                     \"cap\":5580,\n" +
                "                     \"bm\":\"FZ-VSUT11U\"\n" +
                "                  }\n" +
                "               ],\n" +
                "               \"FZ-A3\":[\n" +
                "                  {\n" +
                "                     \"cap\":3200,\n" +
                "                     \"bm\":\"FZ-VZSUT10U\"\n" +
                "                  },\n" +
                "                  {\n" +
                "                     \"cap\":5580,\n" +
                "                     \"bm\":\"FZ-VSUT11U\"\n" +
                "                  }\n" +
                "               ],\n" +
                "               \"FZ-L1\":[\n" +
                "                  {\n" +
                "                     \"cap\":3200,\n" +
                "                     \"bm\":\"FZ-VZSUT10U\"\n" +
                "                  }\n" +
                "               ],\n" +
                "               \"FZ-T1\":[\n" +
                "                  {\n" +
                "                     \"cap\":3200,\n" +
                "                     \"bm\":\"FZ-VZSUT10U\"\n" +
                "                  }\n" +
                "               ]\n" +
                "            },\n" +
                "            \"supportedApis\":{\n" +
                "               \"FZ-N1\":[21,22,23,26,27,28],\n" +
                "               \"FZ-N1 Tactical\":[21,22,23,26,27,28],\n" +
                "               \"FZ-S1\":[29],\n" +
                "               \"FZ-A3\":[28],\n" +
                "               \"FZ-L1\":[26,27],\n" +
                "               \"FZ-T1\":[26,27,28]\n" +
                "            }\n" +
                "         }\n" +
                "      }\n" +
                "   ]\n" +
                "}"
        // Picks the initString object of the first init entry whose type is the manufacturer type.
        // The loop stops at the first element that is not a JSON object, so later entries are not
        // checked, and a missing init array gives null.
        val manufacturerValues = JSONObject(initString)
                .optJSONArray(Constants.INIT)?.let {
                    for (i in 0 until it.length()) {
                        val init = it.optJSONObject(i) ?: break
                        if (init.optString(Constants.TYPE) == Constants.TYPE_MANUFACTURER) {
                            return@let init.optJSONObject(Constants.INIT_STRING)
                        }
                    }
                    null
                }
        // A missing map, or no entry for this device's Build.MODEL, yields an empty array rather
        // than null, which batteryModel turns into an empty string.
        return manufacturerValues?.optJSONObject(Constants.DEVICE_BATTERY_MAP)?.optJSONArray(Build.MODEL) ?: JSONArray()
    }
}
