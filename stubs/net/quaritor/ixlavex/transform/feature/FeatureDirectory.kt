// Stand-in for the IxlaVex socket library, which no registry serves: only the members this app calls.
package net.quaritor.ixlavex.transform.feature

import android.content.Context
import net.quaritor.ixlavex.error.exceptions.SchemaException
import net.quaritor.ixlavex.transform.enums.ReturnType
import net.quaritor.ixlavex.transform.interfaces.PollFeature
import net.quaritor.ixlavex.transform.models.Feature

/** The plug-in's advertised schema and the feature that answers the agent; build() registers it. */
class FeatureDirectory private constructor(
    val version: Int,
    val dataList: List<Feature>,
    val feature: PollFeature
) {
    companion object {
        @Volatile
        var registered: FeatureDirectory? = null
            private set
    }

    class Builder(private val context: Context) {
        private var version = 1
        private var dataList: List<Feature> = emptyList()

        fun version(version: Int) = apply { this.version = version }

        fun advertiseDataList(dataList: List<Feature>) = apply { this.dataList = dataList }

        @Throws(SchemaException::class)
        fun build(feature: PollFeature): FeatureDirectory {
            if (dataList.isEmpty()) {
                throw SchemaException("no feature advertised")
            }
            check(dataList)
            return FeatureDirectory(version, dataList, feature).also { registered = it }
        }

        private fun check(features: List<Feature>) {
            val names = HashSet<String>()
            for (feature in features) {
                if (feature.name.isBlank() || !names.add(feature.name)) {
                    throw SchemaException("blank or repeated feature name '${feature.name}'")
                }
                val itemType = if (feature.type == ReturnType.ARRAY) {
                    feature.arrayItemType ?: throw SchemaException("array '${feature.name}' has no item type")
                } else {
                    feature.type
                }
                if (itemType == ReturnType.OBJECT) {
                    if (feature.objectItems.isEmpty()) {
                        throw SchemaException("object '${feature.name}' has no fields")
                    }
                    check(feature.objectItems)
                }
            }
        }
    }
}
