// Stand-in for the IxlaVex socket library, which no registry serves: only the members this app calls.
package net.quaritor.ixlavex.ipc.controllers

object IxlaVex {
    private const val SOCKET_VERSION_NAME = "1.0.0-stub"

    fun getSocketVersionName(): String = SOCKET_VERSION_NAME
}
