/*
 * Base for request evaluators. evaluate runs isValid, resolve and checkResult in that order, then
 * turns the result into a string ready for JSON output. A subclass that returns false from isValid
 * or checkResult must have set error first, because evaluate throws it.
 */
package ixlavex.request

import data.Data
import models.XTSType
import net.quaritor.ixlavex.error.exceptions.ValidationException
import net.quaritor.ixlavex.ipc.model.Consumer
import net.quaritor.ixlavex.ipc.model.Request
import org.json.JSONObject
import settings.Settings

@Suppress("MemberVisibilityCanBePrivate")
abstract class RequestEvaluator {
  var uniqueId: String? = null
  lateinit var key: String
  lateinit var request: Request
  var consumer: Consumer? = null
    protected set
  var result: Data? = null
    protected set
  var error: ValidationException? = null
  val settings: Settings = Settings.getInstance()
  var inputArgs: JSONObject = JSONObject()
    protected set

  fun evaluate(): String {
    if (!isValid) {
      throw error!!
    }
    result = resolve()
    if (!checkResult()) {
      throw error!!
    }
    var data: XTSType<*> = result as XTSType<*>
    // For example, "ok" becomes "\"ok\"" and 42 stays 42, while a null value is wrapped as
    // JSONObject.NULL and prints as null.
    when (val r = data.value) {
      // Strings are quoted, any other value is wrapped for JSON output
      is String -> {
        data = XTSType(JSONObject.quote(r))
      }
      else -> {
        data = XTSType(JSONObject.wrap(r))
      }
    }
    result = data

    return "${data.value}"
  }

  abstract fun resolve(): Data?

  open val isValid: Boolean
    get() = true

  open fun checkResult(): Boolean {
    return true
  }
}
