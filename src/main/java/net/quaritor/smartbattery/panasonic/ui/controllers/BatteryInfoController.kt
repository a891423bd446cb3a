/*
 * Builds the battery rows to display, one RawData per UIConst key, and hands them to the
 * RawDataView from a background coroutine. All rows share a single BatteryCollector created for
 * each call. Second-battery rows are included only when SmartBatteryUtil.isFZA3() is true.
 */
package net.quaritor.smartbattery.panasonic.ui.controllers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.quaritor.smartbattery.panasonic.collectors.BatteryCollector
import net.quaritor.smartbattery.panasonic.constants.UIConst
import net.quaritor.smartbattery.panasonic.interfaces.RawDataView
import net.quaritor.smartbattery.panasonic.models.RawData
import net.quaritor.smartbattery.panasonic.utils.SmartBatteryUtil

class BatteryInfoController(private val iRawDataView: RawDataView) {

    fun processData() {
        // Each call starts a fresh coroutine on Dispatchers.IO, so updateView runs off the main
        // thread and the view must switch threads itself before touching widgets.
        CoroutineScope(Dispatchers.IO).launch {
            iRawDataView.updateView(getList())
        }
    }

    private fun getList(): List<RawData> {
        val rawData = mutableListOf<RawData>()

        val batteryCollector = BatteryCollector()

        rawData.add(RawData(UIConst.SERIAL_NO, batteryCollector))
        rawData.add(RawData(UIConst.MFD_DATE, batteryCollector))
        rawData.add(RawData(UIConst.CYCLE_COUNT, batteryCollector))
        rawData.add(RawData(UIConst.HEALTH_PCT, batteryCollector))
        rawData.add(RawData(UIConst.CURRENT_CAP, batteryCollector))
        rawData.add(RawData(UIConst.CURRENT_CHARGE, batteryCollector))
        rawData.add(RawData(UIConst.RATED_CAP, batteryCollector))
        // Gives 7 rows normally and 15 when this is true, because REMAINING_CHARGE and seven
        // second-battery keys are appended after the base ones.
        if (SmartBatteryUtil.isFZA3()) {
            rawData.add(RawData(UIConst.REMAINING_CHARGE, batteryCollector))
            rawData.add(RawData(UIConst.SERIAL_NO_2, batteryCollector))
            rawData.add(RawData(UIConst.MFD_DATE_2, batteryCollector))
            rawData.add(RawData(UIConst.CYCLE_COUNT_2, batteryCollector))
            rawData.add(RawData(UIConst.HEALTH_PCT_2, batteryCollector))
            rawData.add(RawData(UIConst.CURRENT_CAP_2, batteryCollector))
            rawData.add(RawData(UIConst.CURRENT_CHARGE_2, batteryCollector))
            rawData.add(RawData(UIConst.REMAINING_CHRG_2, batteryCollector))
        }
        return rawData
    }
}
