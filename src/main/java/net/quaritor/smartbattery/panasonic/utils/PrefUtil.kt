/*
 * Holds the logging preferences. displayLog reads and writes its flag straight through
 * PrefManager.
 */
package net.quaritor.smartbattery.panasonic.utils

import net.quaritor.smartbattery.panasonic.constants.Constants
import net.quaritor.smartbattery.panasonic.prefs.PrefManager

object PrefUtil {
    var displayLog: Boolean
        get() = PrefManager.getBoolean(Constants.DISPLAY_LOG)
        set(data) = PrefManager.put(Constants.DISPLAY_LOG, data)

    /**
     * Writes the button id and end time together between edit and commit. With no arguments, both
     * are stored as -1.
     */
    fun updateLogConfig(configBtnId: Int=-1, logEndTime: Long=-1L) {
        PrefManager.edit()
        PrefManager.put(Constants.CONFIG_BUTTON_ID, configBtnId)
        PrefManager.put(Constants.LOG_END_TIME, logEndTime)
        PrefManager.commit()
    }
}
