/*
 * Registers the module with the feature directory at schema version 2, advertising the DataList
 * features and a CollectionController to serve them. A SchemaException is only logged, so build
 * returns normally when registration fails.
 */
package net.quaritor.smartbattery.panasonic.controllers

import android.content.Context

import net.quaritor.smartbattery.panasonic.features.DataList
import net.quaritor.smartbattery.panasonic.utils.Log
import net.quaritor.ixlavex.error.exceptions.SchemaException
import net.quaritor.ixlavex.transform.feature.FeatureDirectory

object XTSBuilder {

    fun build(context: Context) {

        try {
            FeatureDirectory.Builder(context)
                    .version(2)
                    .advertiseDataList(DataList.get())
                    .build(CollectionController())
        } catch (e: SchemaException) {
            Log.e("build: $e", true)
        }
    }
}
