/*
 * Request body that carries a single query string for fetching related products.
 */
package co.belvirex.app.productdetails.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RelatedProductsRequest {

    @SerializedName("query")
    @Expose
    var query: String? = null

    /**
     * Sets query to a request for 1 to 10 products bought together with productId, returning only
     * their productIds. query stays null until this is called.
     */
    fun buildQuery(productId: String) {

        query = "query { " +
                "recos " +
                "(preview: true, " +
                "image: VERSION_7_200_200) { " +
                "related(relationship: BOUGHT_TOGETHER, " +
                "productIds: [\"$productId\"], " +
                "params: { " +
                "minProducts: 1 " +
                "maxProducts: 10 } " +
                ") " +
                "{ " +
                "primary { " +
                "productId } } } }"

    }
}
