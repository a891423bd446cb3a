/*
 * The single callback through which a screen receives a list of RawData to show.
 */
package net.quaritor.smartbattery.panasonic.interfaces

import net.quaritor.smartbattery.panasonic.models.RawData

interface RawDataView {

    fun updateView(data: List<RawData>)
}
