package co.belvirex.app.models.settings

import co.belvirex.app.models.promobanner.PromoBanner

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * The promo banners of the app, read as models and also kept as they were configured, for the
 * promo cloud call.
 */
class PromoConfig {

    @SerializedName("promoBanners")
    @Expose
    var promoBannersRaw: List<HashMap<String, Any>>? = null

    val promoBanners: List<PromoBanner>?
        get() = promoBannersRaw?.let { Gson().run { fromJson<List<PromoBanner>>(toJsonTree(it), object : TypeToken<List<PromoBanner>>() {}.type) } }
}
