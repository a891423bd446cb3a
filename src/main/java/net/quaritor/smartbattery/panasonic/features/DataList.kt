/*
 * Builds the feature schema advertised to the framework. It is a single array feature under the
 * battery-info key, and each element is an object with eleven typed fields.
 * CollectionController.getData serves that same key, wrapping the collector's result.
 */
package net.quaritor.smartbattery.panasonic.features

import java.util.ArrayList

import net.quaritor.smartbattery.panasonic.R
import net.quaritor.smartbattery.panasonic.constants.Constants
import net.quaritor.smartbattery.panasonic.utils.Util
import net.quaritor.ixlavex.transform.enums.ReturnType
import net.quaritor.ixlavex.transform.models.Feature

object DataList {

    fun get(): List<Feature> {

        val featureList = ArrayList<Feature>()
        // Collects the per-battery fields that become the element schema of the battery-info
        // array.
        val objectItems = ArrayList<Feature>()

        //Battery Info

        objectItems.add(Feature(Constants.MFG_BATTERY_ID, ReturnType.STRING))
        // Identifiers and dates are typed as strings, while counts, percentages and capacities are
        // integers.
        objectItems.add(Feature(Constants.MFG_DATE, ReturnType.STRING))
        objectItems.add(Feature(Constants.SERIAL_NO, ReturnType.STRING))
        objectItems.add(Feature(Constants.HEALTH_PCT, ReturnType.INTEGER))
        objectItems.add(Feature(Constants.CYCLE_COUNT, ReturnType.INTEGER))
        objectItems.add(Feature(Constants.RATED_CAP, ReturnType.INTEGER))
        objectItems.add(Feature(Constants.CURRENT_CAP, ReturnType.INTEGER))
        objectItems.add(Feature(Constants.CURRENT_CHRG, ReturnType.INTEGER))
        objectItems.add(Feature(Constants.PART_NO, ReturnType.STRING))
        objectItems.add(Feature(Constants.REMAINING, ReturnType.INTEGER))
        objectItems.add(Feature(Constants.FIRST_USED_DATE, ReturnType.STRING))

        val batteryInfo = Feature(Constants.BATTERIES_INFO, ReturnType.ARRAY,
            description = Util.getResource(R.string.battery_info_description, ""))
        // Marks the array's elements as objects, whose fields are the objectItems list assigned on
        // the next line.
        batteryInfo.arrayItem(ReturnType.OBJECT)
        batteryInfo.objectItems = objectItems
        featureList.add(batteryInfo)

        return featureList
    }
}
