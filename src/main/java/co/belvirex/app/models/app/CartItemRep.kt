/*
 * Flattens a cart item to string ids, a count and custom attributes so it can be stored through
 * Java serialization or Gson.
 */
package co.belvirex.app.models.app

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.HashMap

/**
 * The ids are fixed after construction, while count and customAttributes can change afterwards.
 */
class CartItemRep(@Expose @SerializedName("product_id") val productId: String,
                  @Expose @SerializedName("variant_id") val variantId: String,
                  @Expose @SerializedName("count") var count: Int,
                  @Expose @SerializedName("customAttributes") var customAttributes: HashMap<String,String>? = hashMapOf()) : Serializable
