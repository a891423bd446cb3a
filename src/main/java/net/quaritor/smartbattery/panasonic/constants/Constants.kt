/*
 * Holds the string keys this module shares. They cover request keys, such as the battery-info key
 * that the controller dispatches on, and the per-battery field names that DataList advertises.
 * They also cover the keys of the info object returned to the framework.
 */
package net.quaritor.smartbattery.panasonic.constants

object Constants {

    const val INIT = "init"
    const val SOCKET_INFO = "sockInfo"
    const val BATTERY_COUNT = "btyCnt"
    const val BATTERIES_INFO = "btyInfo"
    const val INIT_STRING = "initString"

    /**
     * These are the field names inside each object of the battery-info array, and DataList assigns
     * each one its return type.
     */
    const val MFG_BATTERY_ID = "id"
    const val TYPE_MANUFACTURER = "manufacturer"
    const val MFG_DATE = "mfgDt"
    const val PART_NO = "partNm"
    const val SERIAL_NO = "serNm"
    const val HEALTH_PCT = "hlthPcnt"
    const val CYCLE_COUNT = "cycCnt"
    const val RATED_CAP = "ratedCap"
    const val CAP = "cap"
    const val CURRENT_CAP = "curCap"
    const val CURRENT_CHRG = "curChrg"
    const val FIRST_USED_DATE = "frstUseDt"
    const val REMAINING = "remain"

    const val TYPE = "type"
    /**
     * The value stored under MANUFACTURER in the object that getInfo returns.
     */
    const val PANASONIC_CODE = "pan00"
    const val MANUFACTURER = "mfg"
    const val BM = "bm"

    const val LOG_ALARM_CODE = 1111
    const val CONFIG_BUTTON_ID = "CONFIG_BUTTON_ID"
    const val DISPLAY_LOG = "DISPLAY_LOG"
    const val LOG_END_TIME = "LOG_END_TIME"

    const val PANASONIC = "PANASONIC"

    const val DEVICE_BATTERY_MAP = "deviceBatteryMap"

    const val PREF_NAME = "PanasonicSharedPref"

    const val EMPTY_STRING = ""
}
