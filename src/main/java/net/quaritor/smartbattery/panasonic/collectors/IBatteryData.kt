/*
 * Defines readings taken per battery index, plus device-wide rated capacity, part number and
 * first-used date. batteriesInfo gathers these into a JSON array, and clear discards the readings
 * held by the implementation.
 */
package net.quaritor.smartbattery.panasonic.collectors

import org.json.JSONArray
import org.json.JSONException

interface IBatteryData {
    @Throws(JSONException::class)
    fun batteriesInfo(): JSONArray
    @Throws(JSONException::class)
    fun uniqueId(battery: Int): String
    fun serial(battery: Int): String
    fun mfdDate(battery: Int): String
    fun healthPercentage(battery: Int): Int
    fun count(battery: Int): Int
    fun currentCapacity(battery: Int): Int
    fun currentCharge(battery: Int): Int
    fun ratedCapacity(): Int
    fun batteryLevel(battery:Int):Int
    @Throws(JSONException::class)
    fun partNo(): String
    fun firstUsedDate(): String
    fun clear()
}
