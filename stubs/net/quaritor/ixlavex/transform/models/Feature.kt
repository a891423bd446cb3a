// Stand-in for the IxlaVex socket library, which no registry serves: only the members this app calls.
package net.quaritor.ixlavex.transform.models

import net.quaritor.ixlavex.transform.enums.ReturnType

/** One entry of the advertised schema: an ARRAY names its item type, an OBJECT its fields. */
class Feature(val name: String, val type: ReturnType, val description: String = "") {
    var arrayItemType: ReturnType? = null
        private set
    var objectItems: List<Feature> = emptyList()

    fun arrayItem(type: ReturnType) {
        arrayItemType = type
    }
}
