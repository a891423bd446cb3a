// Stand-in for the IxlaVex socket library, which no registry serves: only the members this app calls.
package net.quaritor.ixlavex.transform.models

import net.quaritor.ixlavex.transform.interfaces.IType

class XTSType(override val value: Any?) : IType
