// Stand-in for the IxlaVex socket library, which no registry serves: only the members this app calls.
package net.quaritor.ixlavex.error.exceptions

class SchemaException(message: String) : Exception(message)
