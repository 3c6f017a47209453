package co.belvirex.app.models

import co.belvirex.app.models.app.App
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.models.settings.Settings

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * The Parse "App" object that the cloud function getApp answers: the shop, its look and its
 * configuration ("settings" and "storeLocations" are JSON columns).
 */
@ParseClassName("App")
class ParseApp : ParseObject() {

    val asApp: App
        get() = App(
            shopifyApiKey = getString("shopifyApiKey"),
            shopifyStore = getString("shopifyStore"),
            createdAt = createdAt?.toString(),
            settings = getJSONObject("settings")?.let { Gson().fromJson(it.toString(), Settings::class.java) },
            mainLogo = getString("mainLogo"),
            appIcon = getString("appIcon"),
            title = getString("title"),
            nativeCheckout = getBoolean("nativeCheckout"),
            storeLocations = getJSONArray("storeLocations")?.let {
                Gson().fromJson<MutableList<StoreLocator>>(it.toString(), object : TypeToken<MutableList<StoreLocator>>() {}.type)
            } ?: mutableListOf()
        )
}
