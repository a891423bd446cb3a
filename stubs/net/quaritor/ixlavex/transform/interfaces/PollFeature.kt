// Stand-in for the IxlaVex socket library, which no registry serves: only the members this app calls.
package net.quaritor.ixlavex.transform.interfaces

import net.quaritor.ixlavex.ipc.model.Request
import org.json.JSONObject

/**
 * A plug-in's data source. For a poll the socket calls onPreGetData, getData and onPostGetData in
 * turn on one thread, and onPostGetData even when getData throws.
 */
abstract class PollFeature {
    abstract fun onPreGetData(uniqueId: String)
    abstract fun getData(request: Request): IType?
    abstract fun onPostGetData()
    abstract fun getInfo(uniqueId: String): JSONObject
    abstract fun init(uniqueId: String, parameters: JSONObject)
}
