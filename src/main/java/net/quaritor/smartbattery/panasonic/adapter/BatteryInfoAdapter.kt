/*
 * Binds each RawData of the list to a row view, showing its title in the data_header TextView and
 * its value in the data TextView. A view handed in for reuse is kept; otherwise the layout given
 * at construction is inflated, so that layout must hold both ids.
 */
package net.quaritor.smartbattery.panasonic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import net.quaritor.smartbattery.panasonic.R
import net.quaritor.smartbattery.panasonic.models.RawData

/*
This class is an ArrayAdapter to display battery health information
*/
class BatteryInfoAdapter(private val ctx: Context, private val layoutResId: Int, private val batteryDataList:
List<RawData>) : ArrayAdapter<RawData>(ctx, layoutResId, batteryDataList)
{
    override fun getView(position: Int, view: View?, parentView: ViewGroup): View
    {
        var view = view

        if (view == null)
        {
            view = LayoutInflater.from(ctx).inflate(layoutResId, null)
        }

        val title = view!!.findViewById<View>(R.id.data_header) as TextView
        val description = view.findViewById<View>(R.id.data) as TextView
        // Reads the list given at construction, so position must be a valid index in it.
        val batteryData = batteryDataList[position]
        title.text = batteryData.title
        description.text = batteryData.value

        return view
    }
}
