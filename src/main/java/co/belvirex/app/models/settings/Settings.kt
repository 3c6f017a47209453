package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The app's configuration, read with Gson from the "settings" column of its Parse App object.
 */
class Settings {

    @SerializedName("themeOptions")
    @Expose
    var themeOptions: ThemeOptions? = null

    @SerializedName("menu")
    @Expose
    var menu: List<SettingsMenu>? = null

    @SerializedName("isMenuUpperCase")
    @Expose
    var isMenuUpperCase: Boolean? = null

    @SerializedName("blocks")
    @Expose
    var blocks: List<SettingsBlock>? = null

    @SerializedName("integrations")
    @Expose
    var integrations: List<Integration>? = null

    @SerializedName("filterCategories")
    @Expose
    var filterCategories: List<FilterCategory>? = null

    @SerializedName("navigationItems")
    @Expose
    var navigationItems: List<NavigationItem>? = null

    @SerializedName("paymentMethods")
    @Expose
    var paymentMethods: List<PaymentMethod>? = null

    @SerializedName("promoConfig")
    @Expose
    var promoConfig: PromoConfig? = null

    /**
     * The collections of the navigation items, in the same order, so each collection pairs with
     * its item by position.
     */
    val navigationItemsIds: List<Long>?
        get() = navigationItems?.mapNotNull { it.collectionId }
}
