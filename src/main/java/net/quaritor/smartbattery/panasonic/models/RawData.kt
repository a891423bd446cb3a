package net.quaritor.smartbattery.panasonic.models

import net.quaritor.smartbattery.panasonic.R
import net.quaritor.smartbattery.panasonic.collectors.IBatteryData
import net.quaritor.smartbattery.panasonic.utils.Util

/**
 * Computed once at construction from title, so later battery changes need a new instance.
 */
class RawData(val title: String, bc: IBatteryData) {

        /**
         * Titles must match exactly, case included; any unlisted title yields an empty value. A
         * trailing "2" reads battery index 2, otherwise index 1.
         */
        var value: String = when {
            title.equals("Cycle Count", ignoreCase = false) -> Util.getResource(R.string.cycle_count, bc.count(1))
            title.equals("Manufacture Date", ignoreCase = false) -> Util.getResource(R.string.mfg_date, bc.mfdDate(1))
            title.equals("Current Charge2", ignoreCase = false) -> Util.getResource(R.string.current_chrg2, bc.currentCharge(2))
            title.equals("Serial Number2", ignoreCase = false) -> Util.getResource(R.string.serial_no2, bc.serial(2))
            // Rated Capacity takes no battery index, so one value serves both batteries.
            title.equals("Rated Capacity", ignoreCase = false) -> Util.getResource(R.string.rated_cap, bc.ratedCapacity())
            title.equals("Manufacture Date2", ignoreCase = false) -> Util.getResource(R.string.mfg_date2, bc.mfdDate(2))
            title.equals("Serial Number", ignoreCase = false) -> Util.getResource(R.string.serial_no, bc.serial(1))
            title.equals("Remaining Charge2", ignoreCase = false) -> Util.getResource(R.string.remaining_chrg2, bc.batteryLevel(2))
            title.equals("Health Percentage", ignoreCase = false) -> Util.getResource(R.string.health_percent, bc.healthPercentage(1))
            title.equals("Current Charge", ignoreCase = false) -> Util.getResource(R.string.current_charge, bc.currentCharge(1))
            title.equals("Current Capacity", ignoreCase = false) -> Util.getResource(R.string.current_cap, bc.currentCapacity(1))
            title.equals("Remaining Charge", ignoreCase = false) -> Util.getResource(R.string.remaining_chrg, bc.batteryLevel(1))
            title.equals("Current Capacity2", ignoreCase = false) -> Util.getResource(R.string.current_cap2, bc.currentCapacity(2))
            title.equals("Health Percentage2", ignoreCase = false) -> Util.getResource(R.string.health_pct2, bc.healthPercentage(2))
            title.equals("Cycle Count2", ignoreCase = false) -> Util.getResource(R.string.cycle_count2, bc.count(2))
            else -> ""
        }
}
