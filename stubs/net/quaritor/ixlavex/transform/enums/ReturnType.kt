// Stand-in for the IxlaVex socket library, which no registry serves: only the members this app calls.
package net.quaritor.ixlavex.transform.enums

/** The types a feature's value may have. */
enum class ReturnType {
    STRING, INTEGER, ARRAY, OBJECT
}
