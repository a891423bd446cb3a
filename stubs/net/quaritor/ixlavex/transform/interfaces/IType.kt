// Stand-in for the IxlaVex socket library, which no registry serves: only the members this app calls.
package net.quaritor.ixlavex.transform.interfaces

/** A value a feature answers to a poll. */
interface IType {
    val value: Any?
}
