/*
 * Holds one model name and an inclusive SDK range used to check the running device.
 */
package net.quaritor.smartbattery.panasonic.models

import android.os.Build

data class DeviceModelCheck(var modelName: String, var lowerAPILevel: Int, var upperAPILevel: Int) {

    fun isSupportedDevice(): Boolean {
        // Manufacturer and model match case-insensitively; e.g. bounds 28..30 accept SDK 28 and
        // 30.
        return Build.MANUFACTURER.equals("PANASONIC", ignoreCase = true) && Build.MODEL.equals(modelName, true)
                && lowerAPILevel <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= upperAPILevel
    }
}
