/*
 * Constant display labels for battery fields, most of them paired with a variant ending in 2.
 */
package net.quaritor.smartbattery.panasonic.constants

object UIConst {

    const val MFD_DATE = "Manufacture Date"
    const val MFD_DATE_2 = "Manufacture Date2"
    const val SERIAL_NO = "Serial Number"
    const val SERIAL_NO_2 = "Serial Number2"
    const val HEALTH_PCT = "Health Percentage"
    const val HEALTH_PCT_2 = "Health Percentage2"
    const val CYCLE_COUNT = "Cycle Count"
    const val CYCLE_COUNT_2 = "Cycle Count2"
    /**
     * Unlike its neighbours, this label has no variant ending in 2.
     */
    const val RATED_CAP = "Rated Capacity"
    const val CURRENT_CAP = "Current Capacity"
    const val CURRENT_CAP_2 = "Current Capacity2"
    const val CURRENT_CHARGE = "Current Charge"
    const val CURRENT_CHARGE_2 = "Current Charge2"
    const val REMAINING_CHARGE = "Remaining Charge"
    const val REMAINING_CHRG_2 = "Remaining Charge2"
}
