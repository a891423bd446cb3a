/*
 * Evaluates a plain feature request. The provider from settings resolves the stored request, and
 * isValid defers to the FeatureValidator built around this evaluator. checkResult then looks the
 * key up in the feature schema: an unknown key records an InvalidFeatureException as the error and
 * fails, and a known key has its resolved value validated against that schema entry.
 */
package ixlavex.request

import data.Data
import models.XTSType
import net.quaritor.ixlavex.error.validation.request.InvalidFeatureException
import schema.FeatureSchema
import validation.FeatureValidator

class FeatureRequestEvaluator : RequestEvaluator() {
    val tag = "XTremeSocket"
    private val featureValidator = FeatureValidator(this)

    override fun resolve(): Data? {
        return settings.provider().resolve(request)
    }

    override val isValid: Boolean
        get() = featureValidator.validateRequest()

    /**
     * Runs after resolve, and the cast expects the result to be an XTSType.
     */
    override fun checkResult(): Boolean {
        val feature = FeatureSchema.findFeature(featureValidator.evaluator.key, featureValidator.features)
        return if (feature == null) {
            featureValidator.evaluator.error = InvalidFeatureException(featureValidator.evaluator.key)
            false
        } else {
            featureValidator.validateValue(
                feature,
                (featureValidator.evaluator.result as XTSType<*>).value,
                featureValidator.evaluator.key
            )
        }
    }
}
