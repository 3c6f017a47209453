/*
 * Gets related product ids from the Nosto integration when it is configured. The integration is
 * looked up again each time it is used. fetchRelatedProducts builds a request for the product and
 * creates a Retrofit client for the Nosto URL with an Authorization header. It then runs the
 * service, reads data.recos.related.primary[].productId from the response and converts each id
 * with asFullProductId before passing the list to the callback. No failure handler is passed, so
 * the callback is called only on success, and a missing JSON level yields an empty list.
 */
package co.belvirex.app.productdetails.utils.dataSources.nosto

import android.util.Base64

import co.belvirex.app.models.settings.Integration
import co.belvirex.app.productdetails.models.RelatedProductsRequest
import co.belvirex.app.productdetails.utils.services.RelatedProductsService
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.asBase64
import co.belvirex.app.utils.extensions.asFullProductId
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService

import com.google.gson.JsonObject

object NostoDataSource: NostoDataSourceInterface {
    override fun isEnabled(): Boolean {
        // Re-evaluated on every call, so it reflects the current integration settings.
        return nostoIntegration != null
    }

    /**
     * Gets the Nosto integration, if available.
     */
    private val nostoIntegration: Integration?
        get() = IntegrationsValues.getIntegration(IntegrationsValues.NOSTO)

    /**
     * Key needs to be bas64 encoded before used in the auth key.
     */
    private val authKey: String
        get() = "Basic ${(":" + nostoIntegration?.key).asBase64(Base64.NO_WRAP)}"

    /**
     * Uses Nosto to fetch related product ids.
     */
    override fun fetchRelatedProducts(productId: String, success: ((productIds: List<String>) -> Unit)?) {
        RelatedProductsRequest().apply {
            buildQuery(productId)
        }.also {
            // authKey places the key after a colon, which is Basic credentials with an empty user
            // name, encoded as Base64 without line wraps. If any step of this chain returns null,
            // nothing is sent and success is never called.
            RetrofitHelper.createClient(IntegrationsValues.NOSTO.url, authKey, "Authorization")
                ?.create(RelatedProductsService::class.java)?.fetchRelatedProducts(it)?.runService(
                success = { result ->
                    success?.invoke(parseProductIds(result))
                }
            )
        }
    }

    /**
     * Parses JsonObject and returns related product ids.
     */
    private fun parseProductIds(json: JsonObject)
    : List<String> = json.getAsJsonObject("data")
        ?.getAsJsonObject("recos")
        ?.getAsJsonObject("related")
        ?.getAsJsonArray("primary")
        ?.mapNotNull { it.asJsonObject?.get("productId")?.asString?.asFullProductId } ?: emptyList()
}
