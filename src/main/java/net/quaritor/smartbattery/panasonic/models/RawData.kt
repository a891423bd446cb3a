/*
 * Builds one display string for a battery field: the title picks which IBatteryData getter to call
 * and which string resource formats its result. The value is computed once, during construction,
 * because bc is not kept, so it reflects the data at that moment.
 */
package net.quaritor.smartbattery.panasonic.models

import net.quaritor.smartbattery.panasonic.R
import net.quaritor.smartbattery.panasonic.collectors.IBatteryData
import net.quaritor.smartbattery.panasonic.constants.UIConst
import net.quaritor.smartbattery.panasonic.utils.Util

class RawData(val title: String, bc: IBatteryData) {

        /**
         * Titles whose constants end in _2 query slot 2 and the others query slot 1; an unknown
         * title gives an empty string and calls no getter.
         */
        var value: String = when {
            title == UIConst.CYCLE_COUNT -> Util.getResource(R.string.cycle_count, bc.count(1))
            title == UIConst.MFD_DATE -> Util.getResource(R.string.mfg_date, bc.mfdDate(1))
            title == UIConst.CURRENT_CHARGE_2 -> Util.getResource(R.string.current_chrg2, bc.currentCharge(2))
            title == UIConst.SERIAL_NO_2 -> Util.getResource(R.string.serial_no2, bc.serial(2))
            // Rated capacity takes no index, so it has no second-slot variant.
            title == UIConst.RATED_CAP -> Util.getResource(R.string.rated_cap, bc.ratedCapacity())
            title == UIConst.MFD_DATE_2 -> Util.getResource(R.string.mfg_date2, bc.mfdDate(2))
            title == UIConst.SERIAL_NO -> Util.getResource(R.string.serial_no, bc.serial(1))
            title == UIConst.REMAINING_CHRG_2 -> Util.getResource(R.string.remaining_chrg2, bc.batteryLevel(2))
            title == UIConst.HEALTH_PCT -> Util.getResource(R.string.health_percent, bc.healthPercentage(1))
            title == UIConst.CURRENT_CHARGE -> Util.getResource(R.string.current_charge, bc.currentCharge(1))
            title == UIConst.CURRENT_CAP -> Util.getResource(R.string.current_cap, bc.currentCapacity(1))
            title == UIConst.REMAINING_CHARGE -> Util.getResource(R.string.remaining_chrg, bc.batteryLevel(1))
            title == UIConst.CURRENT_CAP_2 -> Util.getResource(R.string.current_cap2, bc.currentCapacity(2))
            title == UIConst.HEALTH_PCT_2 -> Util.getResource(R.string.health_pct2, bc.healthPercentage(2))
            title == UIConst.CYCLE_COUNT_2 -> Util.getResource(R.string.cycle_count2, bc.count(2))
            else -> ""
        }
}
