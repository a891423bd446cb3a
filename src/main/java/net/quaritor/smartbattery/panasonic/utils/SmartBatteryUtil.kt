/*
 * Answers device questions using build checks and platform services: whether the model is in a
 * supported list, how many battery packs to show, the rated capacity, and the current charge
 * level. Model checks go through DeviceModelCheck with a model name and two numbers. The pack
 * count rests only on the FZ-A3 check.
 */
package net.quaritor.smartbattery.panasonic.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.BatteryManager
import net.quaritor.smartbattery.panasonic.PanasonicApp
import net.quaritor.smartbattery.panasonic.models.DeviceModelCheck

object SmartBatteryUtil {
    private const val FZ_N1 = "FZ-N1"
    private const val FZ_T1 = "FZ-T1"
    private const val FZ_L1 = "FZ-L1"
    private const val FZ_A3 = "FZ-A3"
    private const val FZ_S1 = "FZ-S1"
    private const val POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile"
    private const val BATTERY_CAPACITY_METHOD = "getBatteryCapacity"


    /**
     * FZ-N1 has two entries, so a device matching either pair of numbers counts as supported.
     */
    private val supportedDevices = arrayOf(
        DeviceModelCheck(FZ_N1, 21, 23),
        DeviceModelCheck(FZ_N1, 26, 28),
        DeviceModelCheck(FZ_T1, 26, 28),
        DeviceModelCheck(FZ_L1, 26, 27),
        DeviceModelCheck(FZ_A3, 28, 28),
        DeviceModelCheck(FZ_S1, 29, 29),
    )

    fun isSmartBattery(): Boolean {
        // map is used only to iterate. The return leaves isSmartBattery on the first match, and
        // false results only after every entry fails.
        supportedDevices.map {
            if(it.isSupportedDevice()) {
                return true
            }
        }
        return false
    }

    fun getBatteryCount(): Int {
        // Every device other than FZ-A3 reports a single pack.
        return if (isBatteryPack2Present()) {
            2
        } else {
            1
        }
    }

    fun isBatteryPack2Present(): Boolean {
        return isFZA3()
    }

    fun isFZA3(): Boolean {
        return DeviceModelCheck(FZ_A3, 28, 28).isSupportedDevice()
    }

    // Reads the rated capacity through the hidden PowerProfile API
    fun getDesignCapacity(): Int {
        var capacity: Double
        // PowerProfile is reached by reflection. Any failure, including a missing class, missing
        // method or a non-Double result, is caught and leaves capacity at 0.
        try {
            @SuppressLint("PrivateApi")
            val powerProfile = Class.forName(POWER_PROFILE_CLASS)
                .getConstructor(Context::class.java)
                .newInstance(PanasonicApp.instance)

            capacity = Class.forName(POWER_PROFILE_CLASS)
                .getMethod(BATTERY_CAPACITY_METHOD)
                .invoke(powerProfile) as Double

        } catch (e: Exception) {
            e.printStackTrace()
            capacity = 0.0
        }
        Log.d(" getRatedCapacity: ${capacity.toInt()}")
        // toInt truncates toward zero, for example 4100.9 becomes 4100.
        return capacity.toInt()
    }

    fun getDefaultBatteryLevel(): Int {
        val bm = PanasonicApp.instance.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a percentage.
        val batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        Log.d("getDefaultBatteryLevel: $batteryLevel")
        return batteryLevel
    }
}
