/*
 * Gson model of the app's theme block. It covers colours, logo size, menu and cart visuals, font,
 * and custom CSS and JavaScript. It also holds feature switches such as sign-in, the store
 * locator, promo banners, discounts and gift cards, with their texts and links. The Booleans are
 * nullable, so a switch the settings omit stays null and is not read as false.
 */
package co.belvirex.app.models.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ThemeOptions {

    @SerializedName("color1")
    @Expose
    var color1: String? = null

    @SerializedName("color2")
    @Expose
    var color2: String? = null

    @SerializedName("color3")
    @Expose
    var color3: String? = null

    @SerializedName("logoSize")
    @Expose
    var logoSize: Int? = null

    @SerializedName("menuBg")
    @Expose
    var menuBg: String? = null

    @SerializedName("menuIcon")
    @Expose
    var menuIcon: String? = null

    @SerializedName("cartIcon")
    @Expose
    var cartIcon: String? = null

    @SerializedName("font")
    @Expose
    var font: String? = null

    @SerializedName("css")
    @Expose
    var css: String? = null

    @SerializedName("javascript")
    @Expose
    var javascript: String? = null

    /**
     * The apps offered by the app switcher in the side menu.
     */
    @SerializedName("applications")
    @Expose
    var applications: List<Application>? = null

    /**
     * Null when the settings omit it; callers decide what an unset value means.
     */
    @SerializedName("signInRequired")
    @Expose
    var signInRequired: Boolean? = null

    @SerializedName("isStoreLocatorEnabled")
    @Expose
    var isStoreLocatorEnabled: Boolean? = null

    /**
     * Kept private and read only through isPhoneNumberRequired().
     */
    @SerializedName("phoneNumberRequired")
    @Expose
    private var phoneNumberRequired: Boolean? = null

    @SerializedName("isPromoBannerEnabled")
    @Expose
    var isPromoBannerEnabled: Boolean? = null

    @SerializedName("discounts")
    @Expose
    var discounts: Boolean? = null

    @SerializedName("discountBackground")
    @Expose
    var discountBackground: String? = null

    @SerializedName("discountMessage")
    @Expose
    var discountMessage: String? = null

    @SerializedName("giftCardsEnabled")
    @Expose
    var giftCardsEnabled: Boolean? = null

    @SerializedName("giftCardBackground")
    @Expose
    var giftCardBackground: String? = null

    @SerializedName("giftCardMessage")
    @Expose
    var giftCardMessage: String? = null

    @SerializedName("shippingInfoUrl")
    @Expose
    var shippingInfoUrl: String? = null

    @SerializedName("sizeGuideUrl")
    @Expose
    var sizeGuideUrl: String? = null

    /**
     * Returns the stored value as is, so it is null when the settings leave the switch out.
     */
    fun isPhoneNumberRequired() = phoneNumberRequired
}
