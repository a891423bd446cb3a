// Stand-in for the IxlaVex socket library, which no registry serves: only the members this app calls.
package net.quaritor.ixlavex.error.build

/** A manifest meta-data entry that the socket needs is missing; the message names it. */
class MetadataNotFoundException(message: String) : RuntimeException(message)
