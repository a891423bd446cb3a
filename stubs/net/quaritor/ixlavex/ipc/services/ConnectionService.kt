// Stand-in for the IxlaVex socket library, which no registry serves: only the members this app calls.
// It also plays the agent's side: connecting, disconnecting, init, info and polls, each answered
// on a worker thread of its own as a binder call would be.
package net.quaritor.ixlavex.ipc.services

import android.content.Context
import android.content.Intent
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.Future
import net.quaritor.ixlavex.ipc.model.Request
import net.quaritor.ixlavex.transform.feature.FeatureDirectory
import net.quaritor.ixlavex.transform.interfaces.PollFeature
import org.json.JSONObject

object ConnectionService {
    const val CONNECTED = "soti.ixlavex.ipc.conn.CONNECTED"
    const val DISCONNECTED = "soti.ixlavex.ipc.conn.DISCONNECTED"

    @JvmField
    val connectedClients: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    private val binderThreads = Executors.newCachedThreadPool()

    fun connect(context: Context, uniqueId: String) {
        connectedClients.add(uniqueId)
        context.sendBroadcast(Intent(CONNECTED))
    }

    fun disconnect(context: Context, uniqueId: String) {
        connectedClients.remove(uniqueId)
        context.sendBroadcast(Intent(DISCONNECTED))
    }

    fun init(uniqueId: String, parameters: JSONObject): Future<Unit> =
        call { it.init(uniqueId, parameters) }

    fun info(uniqueId: String): Future<String> = call { it.getInfo(uniqueId).toString() }

    /** Answers the polled value as JSON text. */
    fun poll(uniqueId: String, key: String): Future<String> = call { feature ->
        feature.onPreGetData(uniqueId)
        try {
            when (val value = feature.getData(Request(key))?.value) {
                null -> "null"
                is String -> JSONObject.quote(value)
                else -> value.toString()
            }
        } finally {
            feature.onPostGetData()
        }
    }

    private fun <T> call(block: (PollFeature) -> T): Future<T> {
        val feature = checkNotNull(FeatureDirectory.registered) { "no feature registered" }.feature
        return binderThreads.submit<T> { block(feature) }
    }
}
