// Stand-in for the IxlaVex socket library, which no registry serves: only the members this app calls.
package net.quaritor.ixlavex.ipc.model

/** An agent's poll of one feature key. */
class Request(val key: String)
