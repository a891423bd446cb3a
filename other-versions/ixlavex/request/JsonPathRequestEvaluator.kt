/*
 * Resolves a request addressed by a JSON path. The first name in the path becomes the feature key
 * sent to the provider, and the rest is run as a query over the JSON text of that feature's value.
 * When validation is enabled, a JsonPathValidator checks the request, and checkResult walks the
 * path through the feature schema to find the entry used to validate the selected value.
 */
package ixlavex.request

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.JsonNodeType
import data.Data
import e7.k_2
import f4.s_2
import h2.o
import json.Json
import jsonpath.PathQuery
import models.XTSType
import net.quaritor.ixlavex.error.validation.request.InvalidFeatureException
import net.quaritor.ixlavex.error.validation.request.InvalidJsonPathException
import net.quaritor.ixlavex.error.validation.request.RequestException
import net.quaritor.ixlavex.ipc.model.Consumer
import net.quaritor.ixlavex.ipc.model.Request
import net.quaritor.ixlavex.ipc.services.ConnectionService
import org.json.JSONArray
import org.json.JSONObject
import schema.FeatureSchema
import settings.Settings
import validation.JsonPathValidator

class JsonPathRequestEvaluator(uniqueId: String, request: Request) : RequestEvaluator() {
  val jsonPath: String = request.path
  /**
   * For "$.battery.cells[0].voltage" the groups are the whole match, "battery" and
   * ".cells[0].voltage"; a path with no "$." followed by a name gives null, which leaves key
   * empty.
   */
  val pathParts: List<String>? = Regex("\\$\\.([^.\\[]+)(.*)").find(jsonPath)?.groupValues
  private var jsonPathValidator: JsonPathValidator? = null

  init {
    this.uniqueId = uniqueId
    consumer = ConnectionService.consumers[uniqueId] as Consumer?
    this.key = pathParts?.get(1) ?: ""
    inputArgs = request.inputArgs
    // The request is rebuilt, so the provider sees only the top-level key and not the full path.
    this.request = Request(key, request.inputArgs.toString())
    if (Settings.getInstance().validationEnabled) {
      this.jsonPathValidator = JsonPathValidator(this)
    }
  }

  override fun resolve(): Data? {
    var returnValue: Any? = null
    val featureReturnValue = settings.provider().resolve(request)
    val nodePath = pathParts?.get(2)

    // A path such as "$.battery" has nothing after the key, so the feature value is returned
    // unchanged.
    if (nodePath.isNullOrBlank()) {
      return featureReturnValue
    }
    try {
      val jsonString = (featureReturnValue as XTSType<*>).value.toString()
      // Text that does not parse, or that parses to JSON null, leaves returnValue null, so the
      // result wraps null.
      val jsonNode: JsonNode? = try {
        val parsed = Json.mapper.readTree(jsonString)
        if (parsed is o || parsed.nodeType == JsonNodeType.NULL) null else parsed
      } catch (e: Exception) {
        null
      }

      if (jsonNode != null) {
        val query = PathQuery("$" + pathParts?.get(2))
        if (jsonNode !is o && jsonNode.nodeType != JsonNodeType.NULL) {
          var node: JsonNode? = jsonNode
          // Once a segment selects nothing, the node stays null for the rest of the walk.
          for (segment in query.segments) {
            node = if (node != null) segment.select(node) else null
          }
          if (node != null && node.nodeType != JsonNodeType.NULL && node !is o) {
            try {
              returnValue = Json.mapper.convertValue(node, object : TypeReference<Any>() {})
            } catch (e: Exception) {
              // the value stays null when the node cannot be converted
            }
          }
        }
      }
      // Maps and lists from the conversion become JSONObject and JSONArray, so the base class
      // wraps them as JSON.
      return when (returnValue) {
        is LinkedHashMap<*, *> -> {
          XTSType(JSONObject(returnValue))
        }

        is ArrayList<*> -> {
          XTSType(JSONArray(returnValue))
        }

        else -> {
          XTSType(returnValue)
        }
      }

    } catch (e: IllegalArgumentException) {
      throw InvalidJsonPathException(jsonPath)
    }
  }

  /**
   * With validation disabled there is no validator, and the request counts as valid.
   */
  override val isValid: Boolean
    get() = jsonPathValidator?.featureValidator?.validateRequest() ?: true

  override fun checkResult(): Boolean {
    val validator = jsonPathValidator ?: return true
    val feature = FeatureSchema.findFeature(validator.evaluator.key, validator.features)
    val value = (validator.evaluator.result as XTSType<*>).value
    // For "$.battery.cells[0].voltage" this yields battery, cells, 0 and voltage.
    val features = Regex("\\w+").findAll(jsonPath).map { it.value }.toList()

    // Walk the schema along the path: numeric parts use "item", names look into "reference"
    var jsonPathKey: JSONObject? = FeatureSchema.findFeature(validator.evaluator.key, validator.features)
    for (part in s_2.T(features)) {
      val current = jsonPathKey ?: break
      jsonPathKey = when {
        k_2.a0(part) != null && current.has("item") -> current.getJSONObject("item")
        current.has("reference") -> current.getJSONObject("reference").optJSONObject(part)
        else -> null
      }
    }

    val evaluator = validator.evaluator
    var failure: RequestException? = null
    // The checks run in order: an unknown key hides an unknown path, and an unknown path hides a
    // missing value.
    if (feature == null) {
      failure = InvalidFeatureException(validator.evaluator.key)
    } else if (jsonPathKey == null) {
      failure = InvalidFeatureException(jsonPath)
    } else if (value == null) {
      failure = InvalidJsonPathException(jsonPath)
    }
    evaluator.error = failure
    // Only when no failure was found is the value validated, against the schema entry reached by
    // the walk and under the full path as its name.
    if (validator.evaluator.error == null) {
      return validator.featureValidator.validateValue(jsonPathKey!!, value, jsonPath)
    }
    return false
  }
}
