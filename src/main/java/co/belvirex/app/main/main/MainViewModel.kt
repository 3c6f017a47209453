/*
 * Holds the main screen's state as LiveData: the configured menu entries, the active destination,
 * the cart item count, theme settings and the list of switchable applications shown as languages.
 * The init block fills the cart, theme and language data, but menu entries are only built once
 * onStart is called. Until then, selectMenu and onCloseFragment find nothing and do nothing. Every
 * menu selection goes through onMenuClicked. It ignores a repeat tap on the active fragment and
 * sends restricted destinations to the account entry when the stored user token is expired.
 */
package co.belvirex.app.main.main

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import co.belvirex.app.main.utils.MenuDestination
import co.belvirex.app.main.utils.MenuEntry
import co.belvirex.app.main.utils.enums.ViewType
import co.belvirex.app.main.utils.extensions.cartIcon
import co.belvirex.app.main.utils.repositories.AppSwitchRepository
import co.belvirex.app.main.utils.repositories.AppSwitchRepositoryInterface
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.asColor
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.repositories.cart.CartRepository

/**
 * Allow-list for getMenuEntries: configured menu items whose resolved destination is not listed
 * here are dropped from the menu.
 */
val MVP_MENU = listOf(MenuDestination.CART, MenuDestination.SIDE_MENU, MenuDestination.COLLECTIONS, MenuDestination.MY_ACCOUNT, MenuDestination.WISH_LIST, MenuDestination.WEB_PAGE, MenuDestination.WEB_PAGE, MenuDestination.ORDERS, MenuDestination.KUSTOMER, MenuDestination.LOCATIONS)

/**
 * The repository defaults to the AppSwitchRepository object, and the constructor parameter lets
 * another implementation be supplied.
 */
class MainViewModel (private val appSwitchRepository: AppSwitchRepositoryInterface = AppSwitchRepository) : ViewModel() {

    // Set by onStart and read by getMenuEntries to decide whether the install entry is prepended.
    private var isInstantApp = false

    var menuEntriesLiveData: MutableLiveData<List<MenuEntry>> = MutableLiveData()

    var activeFragmentLiveData: MutableLiveData<MenuEntry> = MutableLiveData()

    // The instance created here is replaced during init by the cart repository's own LiveData, so
    // observers see the shared cart count.
    var productsCountLiveData: MutableLiveData<Int> = MutableLiveData()

    var mainConfigLiveData: MutableLiveData<MainConfig> = MutableLiveData()

    var languagesLiveData: MutableLiveData<List<String>> = MutableLiveData()

    // Position in the title-filtered application list, or -1 when none of them matches the current
    // application.
    var selectedLanguageIndexLiveData: MutableLiveData<Int> = MutableLiveData()

    var restartAppLiveEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    // Destinations that redirect to the account screen when the user token is expired
    private val restrictedDestinations = listOf(MenuDestination.ORDERS, MenuDestination.WISH_LIST)

    init {
        setupCartObserver()
        setupMainConfig()
        setupAppLanguages()
    }

    // The menu is built here rather than in init because it depends on isInstantApp, and each call
    // rebuilds the list from configuration.
    fun onStart(isInstantApp: Boolean) {
        this.isInstantApp = isInstantApp
        getMenuEntries()
    }

    fun onCloseFragment() {
        // Returns to the side menu entry. Nothing happens if the menu is not built yet or has no
        // side menu entry.
        menuEntriesLiveData.value?.find { it.menuDestination == MenuDestination.SIDE_MENU }?.let {
            onMenuClicked(it)
        }
    }

    fun onMenuClicked(menuEntry: MenuEntry) {
        // Only fragment entries are deduplicated with ==, so other view types are posted again on
        // every tap.
        if (menuEntry == activeFragmentLiveData.value && menuEntry.viewType == ViewType.FRAGMENT) return // Avoid opening same fragment multiples times

        // Example: tapping ORDERS or WISH_LIST with an expired token posts myAccountEntry instead
        // of the tapped entry.
        val destination = if (menuEntry.menuDestination in restrictedDestinations && PreferencesHelper.userToken.isExpired()) {
            MenuEntry.myAccountEntry()
        } else {
            menuEntry
        }

        activeFragmentLiveData.value = destination
    }

    fun myOrdersClicked() {
        selectMenu(MenuDestination.ORDERS)
    }

    fun favoritesClicked() {
        selectMenu(MenuDestination.WISH_LIST)
    }

    fun showAccount() {
        onMenuClicked(MenuEntry.myAccountEntry())
    }

    fun appLanguageSelected(position: Int) {
        // Filters by title exactly like setupAppLanguages, so positions match the language list,
        // and an out-of-range position gives null.
        val selectedApp = appSwitchRepository.getApplications().filter { it.title != null }.getOrNull(position)

        // Picking the application already in use does nothing.
        if (selectedApp != null && selectedApp != appSwitchRepository.getCurrentApplication()) {
            // Stores the chosen id, resets the repository's current application, then fires a
            // one-shot event so the UI restarts.
            PreferencesHelper.appId = selectedApp.id
            appSwitchRepository.resetApplication()
            restartAppLiveEvent.call()
        }
    }

    private fun selectMenu(menuDestination: MenuDestination) {
        menuEntriesLiveData.value?.find { it.menuDestination == menuDestination }?.let {
            onMenuClicked(it)
        }
    }

    private fun setupCartObserver() {
        productsCountLiveData = CartRepository.itemsCountLiveData
    }

    private fun setupMainConfig() {
        // If the app, its settings or its theme options are null, mainConfigLiveData never
        // receives a value.
        BelvirexConfiguration.app?.let { app ->
            app.settings?.themeOptions?.let { themeOptions ->
                mainConfigLiveData.postValue(
                    MainConfig(
                        color1 = themeOptions.color1?.asColor,
                        color2 = themeOptions.color2,
                        color3 = themeOptions.color3,
                        logoSize = themeOptions.logoSize,
                        mainLogo = app.mainLogo,
                        cartIcon = app.cartIcon,
                        menuBg = themeOptions.menuBg
                    )
                )
            }
        }
    }

    private fun setupAppLanguages() {
        val applications = appSwitchRepository.getApplications().filter { it.title != null }

        val languages = applications.mapNotNull { it.title }

        // indexOfFirst returns -1 when no id matches.
        val currentLanguagePosition = applications.indexOfFirst { app ->
            app.id == appSwitchRepository.getCurrentApplication()?.id
        }

        languagesLiveData.postValue(languages)
        selectedLanguageIndexLiveData.postValue(currentLanguagePosition)
    }

    private fun getMenuEntries() {
        BelvirexConfiguration.app?.settings?.menu?.let { menuSettings ->
            menuEntriesLiveData.value = menuSettings.filter {
                MenuDestination.fromString(it.type, it.destination) in MVP_MENU
            }.map {
                MenuEntry(it)
            }.toMutableList().apply {
                // The install entry goes first for instant apps, and rebuilding the list on each
                // onStart keeps it from being added twice.
                if (isInstantApp) add(0, MenuEntry.installEntry())
            }
        }
    }
}
