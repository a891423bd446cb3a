package net.quaritor.smartbattery.panasonic.ui.controllers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.quaritor.smartbattery.panasonic.collectors.BatteryCollector
import net.quaritor.smartbattery.panasonic.interfaces.RawDataView
import net.quaritor.smartbattery.panasonic.models.RawData
import net.quaritor.smartbattery.panasonic.utils.SmartBatteryUtil

class BatteryInfoController(private val iRawDataView: RawDataView) {

    /**
     * updateView is invoked on an IO thread, so the view must move to the main thread itself
     * before touching UI.
     */
    fun processData() {
        CoroutineScope(Dispatchers.IO).launch {
            iRawDataView.updateView(getList())
        }
    }

    /**
     * Row order here is the display order, and every row reads from one shared BatteryCollector.
     * On FZA3 devices the list grows from 7 to 15 rows, adding Remaining Charge and the labels
     * ending in 2.
     */
    private fun getList(): List<RawData> {
        val rawData = mutableListOf<RawData>()

        val batteryNode = BatteryCollector()

        rawData.clear()
        rawData.add(RawData("Serial Number", batteryNode))
        rawData.add(RawData("Manufacture Date", batteryNode))
        rawData.add(RawData("Cycle Count", batteryNode))
        rawData.add(RawData("Health Percentage", batteryNode))
        rawData.add(RawData("Current Capacity", batteryNode))
        rawData.add(RawData("Current Charge", batteryNode))
        rawData.add(RawData("Rated Capacity", batteryNode))
        if (SmartBatteryUtil.isFZA3()) {
            rawData.add(RawData("Remaining Charge", batteryNode))
            rawData.add(RawData("Serial Number2", batteryNode))
            rawData.add(RawData("Manufacture Date2", batteryNode))
            rawData.add(RawData("Cycle Count2", batteryNode))
            rawData.add(RawData("Health Percentage2", batteryNode))
            rawData.add(RawData("Current Capacity2", batteryNode))
            rawData.add(RawData("Current Charge2", batteryNode))
            rawData.add(RawData("Remaining Charge2", batteryNode))
        }
        return rawData
    }
}
