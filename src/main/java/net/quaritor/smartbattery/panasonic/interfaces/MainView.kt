/*
 * Callbacks a main screen implements for connection state, data loading and device details.
 * Battery fields come in plain and 2-suffixed pairs, and rated capacity is passed as an Int.
 */
package net.quaritor.smartbattery.panasonic.interfaces

interface MainView {

    fun onConnected()
    fun onDataLoad()
    fun onDisconnected()

    fun updateSerialNo(data: String)
    fun updateMfdDate(data: String)
    fun updateRatedCapacity(data: Int)

    fun updateSerialNo2(data: String)
    fun updateMfdDate2(data: String)
    fun updateRatedCapacity2(data: Int)

    fun updateAppVersion(data: String)
    fun updateIxlaVexVersion(data: String)
    fun updateOsVersion(data: String)
    fun updateManufacturer(data: String)
    fun updateModel(data: String)
}
