/*
 * Parses the raw response body into a LegalStatus. The parsed status goes to onSuccess, and a null
 * body or JSON parse failure goes to onError.
 */
package status

import functions.OneArgFunction
import app.legal.model.LegalStatus
import org.json.JSONException

internal class StatusSuccessHandler(
    private val onSuccess: OneArgFunction<in LegalStatus, Unit>,
    private val onError: OneArgFunction<in Exception, Unit>
) : functions.OneArgFunction<String?, Unit> {

    override fun invoke(jsonString: String?) {
        if (jsonString != null) {
            try {
                onSuccess.invoke(
                    LegalStatus(
                        jsonString
                    )
                )
            } catch (e: JSONException) {
                // A JSONException thrown inside onSuccess also lands here; other exception types
                // propagate.
                onError.invoke(e)
            }
        } else {
            onError.invoke(NullPointerException("jsonString is null"))
        }
    }

}
