package co.belvirex.app.utils.enums

import android.content.Intent

enum class AddressableActivities(private val className: String) {
    ADMIN_ONBOARDING_ACTIVITY(".admin.onboarding.AdminOnboardingActivity"),
    MAIN_ACTIVITY(".main.main.MainActivity"),

    REVIEW_ORDER_ACTIVITY(".checkout.ReviewOrderActivity"),
    CONFIRMATION_ACTIVITY(".checkout.ConfirmationActivity"),

    WEBVIEW_ACTIVITY(".webview.WebViewActivity"),
    PRODUCT_DETAILS_ACTIVITY(".productdetails.modules.details.ProductDetailsActivity"),
    CART_ACTIVITY(".cart.CartActivity"),
    COLLECTION_ACTIVITY(".collection.modules.collection.CollectionActivity"),
    LOGIN_ACTIVITY(".account.modules.login.LoginActivity"),
    CHECKOUT_ACTIVITY(".checkout.modules.checkout.CheckoutActivity"),
    STORE_LOCATOR_ACTIVITY(".storeLocator.modules.StoreLocatorActivity"),
    SEARCH_ACTIVITY(".search.modules.search.SearchActivity"),
    ;

    private val defaultPackageName = "co.belvirex.app"

    /**
     * className starts with a dot and is appended to the fixed code package, so MAIN_ACTIVITY
     * resolves to "co.belvirex.app.main.main.MainActivity". packageName only sets the app package
     * that the intent targets.
     */
    fun getIntentFor(packageName: String): Intent {
        return Intent(Intent.ACTION_VIEW).setClassName(
            packageName,
            defaultPackageName + className
        )
    }
}
