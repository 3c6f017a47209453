/*
 * Runs the main screen: a sliding drawer menu wrapped around a fragment container, with a toolbar
 * that holds the cart badge, logo, logout button and language spinner. Menu clicks go to
 * MainViewModel, which emits the chosen entry on activeFragmentLiveData. menuEntryClickAction then
 * opens a web page, the support screen, a fragment or the store listing. Theme, cart count and
 * languages also arrive as LiveData, and AccountViewModel events are passed on to MainViewModel.
 * onCreate must build the views before both view models exist, and subscribe only after both are
 * set.
 */
package co.belvirex.app.main.main

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent

import co.belvirex.app.account.modules.AccountViewModel
import co.belvirex.app.cart.CartBaseActivity
import co.belvirex.app.R
import co.belvirex.app.main.dashboard.DashboardFragment
import co.belvirex.app.main.utils.MenuDestination
import co.belvirex.app.main.utils.MenuEntry
import co.belvirex.app.main.utils.MenuEntryClickListener
import co.belvirex.app.main.utils.enums.FragmentType
import co.belvirex.app.main.utils.enums.ViewType
import co.belvirex.app.main.utils.extensions.imageStringToRes
import co.belvirex.app.models.settings.SettingsMenu
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.storeLocator.utils.listeners.StoreLocatorListener
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.extensions.hideKeyboard
import co.belvirex.app.utils.extensions.updateToolbarItemsColor
import co.belvirex.app.utils.extensions.isInstantApp
import co.belvirex.app.utils.extensions.setColor
import co.belvirex.app.utils.extensions.setUrlWithOwnerNoPlaceholder
import co.belvirex.app.utils.extensions.setConstraintPercentage
import co.belvirex.app.utils.extensions.setSafeOnClickListener
import co.belvirex.app.utils.extensions.visible
import co.belvirex.app.utils.extensions.gone
import co.belvirex.app.utils.extensions.invisible
import co.belvirex.app.utils.extensions.okCancelDialog
import co.belvirex.app.utils.helpers.PreferencesHelper

import com.kustomer.kustomersdk.Kustomer
import com.yarolegovich.slidingrootnav.SlidingRootNav
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder
import com.yarolegovich.slidingrootnav.SlidingRootNavLayout
import com.yarolegovich.slidingrootnav.callback.DragStateListener

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.menu_dashboard_drawer.*

class MainActivity : CartBaseActivity(), MenuEntryClickListener, StoreLocatorListener {

    // Assigned in onCreate; every use goes through ?., so a call made before that point does
    // nothing instead of failing.
    var viewModel: MainViewModel? = null
    // Rebuilt on each non-empty language list. A selected index that arrives while this is still
    // null is dropped.
    var appLanguageAdapter: AppLanguageAdapter? = null

    // Set by setupMenu. Used to close the drawer on a content touch and after a menu entry is
    // clicked.
    private var slidingRootNav: SlidingRootNav? = null
    // Its entries are replaced as a whole by menuEntriesLiveData.
    private val menuAdapter = MenuAdapter(this)
    // Destination of the last entry dispatched. The login observer reads it, so logout shows only
    // while MY_ACCOUNT is selected.
    private var selectedItem: MenuDestination? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        setupView()

        // The view model learns whether this runs as an instant app before any observer is
        // attached.
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        viewModel?.onStart(isInstantApp())
        // accountViewModel is assigned here but not declared in this class. It must be set before
        // registerObservers subscribes to its events.
        accountViewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)

        // Calling this before either view model is assigned would skip those subscriptions without
        // any error, because of the ?. calls.
        registerObservers()

        // Runs last, so a product or collection screen from the intent opens on top of the ready
        // main screen; a recreated activity has opened it already.
        if (savedInstanceState == null) checkIntentData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The cart opens only when this request code comes back with RESULT_OK. Any other request
        // or result is left to the base class.
        if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK) startCart()
        }
    }

    // Closing the cart is handled the same way as a finished store locator: the view model closes
    // the current fragment.
    override fun closeCart() {
        viewModel?.onCloseFragment()
    }

    // A product handle wins over a collection handle. With neither extra, nothing is opened.
    private fun checkIntentData() {
        val productHandle = intent.getStringExtra("product_handle")
        if (productHandle != null) {
            // The variant may be absent and is forwarded as null.
            val variantId = intent.getStringExtra("variant_id")
            startProductDetails(productHandle, variantId)
        } else {
            val collectionHandle = intent.getStringExtra("collectionHandle")
            collectionHandle?.let {
                startCollection(it)
            }
        }
    }

    private fun startProductDetails(productHandle: String, productVariant: String?) {
        val intent = AddressableActivities.PRODUCT_DETAILS_ACTIVITY.getIntentFor(packageName)
        intent.putExtra("product_handle", productHandle)
        intent.putExtra("variant_id", productVariant)
        startActivity(intent)
    }

    private fun startCollection(collectionHandle: String) {
        val intent = AddressableActivities.COLLECTION_ACTIVITY.getIntentFor(packageName)
        intent.putExtra("collectionHandle", collectionHandle)
        startActivity(intent)
    }

    private fun setupView() {
        // Runs first because inject() adds the drawer layout, and its views, such as
        // menuRecyclerView, are read right after it.
        setupMenu()

        // A recreated activity keeps the fragment it restored.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, DashboardFragment())
            .commit()

        setupClicks()
        setupPreview()
    }

    private fun setupPreview() {
        // Without the extra the button keeps its layout visibility. When shown, tapping it just
        // finishes this activity.
        val showPreview = intent.getBooleanExtra("show_exit_preview", false)
        if (showPreview) {
            exitPreview.visible()
            exitPreview.setSafeOnClickListener { finish() }
        }
    }

    private fun setupClicks() {
        cartClick.setSafeOnClickListener { startCart() }
        logoutButton.setSafeOnClickListener {
            // Logout happens only after the user confirms. Smart Lock auto sign-in is disabled
            // before logging out.
            okCancelDialog(co.belvirex.app.R.string.log_out, co.belvirex.app.R.string.sure_log_out) {
                super.disableSmartLockAutoSignIn()
                accountViewModel?.apply { logout() }
            }
        }
    }

    private fun startCart() {
        val intent = AddressableActivities.CART_ACTIVITY.getIntentFor(packageName)
        startActivity(intent)
    }

    // Touching the content closes the open menu instead of passing the touch on
    private fun setupClick(layout: SlidingRootNavLayout) {
        // Only ACTION_DOWN is consumed to close the menu; every other event goes on to the
        // layout's own touch handling.
        layout.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                slidingRootNav?.closeMenu()
                true
            } else layout.onTouchEvent(event)
        }
    }

    private fun setupMenu() {
        // Content can't be tapped while the menu is open, and the toolbar gets the toggle. The
        // drag listener callbacks are left empty.
        slidingRootNav = SlidingRootNavBuilder(this)
            .withContentClickableWhenMenuOpened(false)
            .withToolbarMenuToggle(toolbar)
            .withMenuLayout(R.layout.menu_dashboard_drawer)
            .withDragDistance(220)
            .withRootViewScale(.8f)
            .withRootViewElevation(10)
            .withRootViewYTranslation(4)
            .addDragStateListener(object : DragStateListener {
                override fun onDragStart() {}
                override fun onDragEnd(isMenuOpened: Boolean) {}
            }).inject()

        (slidingRootNav as? SlidingRootNavLayout)?.let { setupClick(it) }


        menuRecyclerView.adapter = menuAdapter

        // The toolbar icon is replaced only when the configured menu icon resolves to a resource;
        // otherwise the toggle's icon stays.
        val itemRes = imageStringToRes(BelvirexConfiguration.menuIcon)
        itemRes?.let { toolbar.navigationIcon = getDrawable(it) }
    }

    private fun registerObservers() {
        super.registerSmartLockObservers()
        viewModel?.menuEntriesLiveData?.observe(this, Observer {
            // A null list clears the menu.
            menuAdapter.menuEntries = it ?: emptyList()
        })

        // All navigation passes through here. onEntryClicked only reports the click, and the
        // screen changes once the view model emits the entry.
        viewModel?.activeFragmentLiveData?.observe(this, Observer {
            if (it != null) menuEntryClickAction(it)
        })

        viewModel?.productsCountLiveData?.observe(this, Observer {
            if (it != null) updateProductsCount(it)
        })

        // Each theme field is optional and applied only when present. color1 paints the toolbar
        // and menu background, color3 tints the cart and logout icons, and color2 tints the badge
        // background.
        viewModel?.mainConfigLiveData?.observe(this, Observer {
            if (it != null) {
                it.color1?.also {
                    toolbar.setBackgroundColor(it)
                    menuBackground.setBackgroundColor(it)
                }
                it.cartIcon?.also { cartIcon.setImageResource(it) }
                it.color3?.also {
                    cartIcon.setColor(it)
                    logoutIcon.setColor(it)
                }
                // Runs after the toolbar background may have changed, whether or not any colour
                // was given.
                toolbar.updateToolbarItemsColor()
                it.mainLogo?.also {
                    appLogo.setUrlWithOwnerNoPlaceholder(
                        this,
                        it
                    )
                }
                it.logoSize?.also { appLogo.setConstraintPercentage(it) }
                it.menuBg?.also {
                    menuBackground.setUrlWithOwnerNoPlaceholder(
                        this,
                        it
                    )
                }
                it.color2?.also { productsCount.background.setColor(it) }
            }
        })

        viewModel?.languagesLiveData?.observe(this, Observer {
            // Null or empty hides the spinner, but the old adapter is left in place.
            if (it == null || it.isEmpty()) {
                languageSpinner.gone()
            } else {
                languageSpinner.visible()
                // The callback passes the spinner position to the view model, which decides
                // whether a restart follows.
                appLanguageAdapter = AppLanguageAdapter(this, it) { itemPosition ->
                    viewModel?.appLanguageSelected(itemPosition)
                }
                languageSpinner.adapter = appLanguageAdapter
            }
        })

        viewModel?.selectedLanguageIndexLiveData?.observe(this, Observer {
            if (it != null) appLanguageAdapter?.selectedIndex = it
        })

        viewModel?.restartAppLiveEvent?.observe(this, Observer {
            // The app's launch screen is started with CLEAR_TOP and this activity finishes, so the
            // app starts again from scratch.
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            launchIntent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(launchIntent)
            finish()
        })

        accountViewModel?.isLoggedLiveData?.observe(this, Observer { isLogged ->
            if (isLogged != null) {
                // A null login state leaves the button as it is.
                if (isLogged && selectedItem == MenuDestination.MY_ACCOUNT) logoutButton.visible()
                else logoutButton.gone()
            }
        })

        // Account screen events are handed to the main view model so that navigation stays in one
        // place.
        accountViewModel?.ordersClickedSingleEvent?.observe(this, Observer {
            viewModel?.myOrdersClicked()
        })
        accountViewModel?.favoritesClickedSingleEvent?.observe(this, Observer {
            viewModel?.favoritesClicked()
        })
        accountViewModel?.showLoginSingleEvent?.observe(this, Observer {
            viewModel?.showAccount()
        })
        accountViewModel?.hideKeyboardSingleEvent?.observe(this, Observer {
            hideKeyboard()
        })
    }

    private fun updateProductsCount(count: Int) {
        // Zero keeps its space but hides the badge, and the text is still set, to "0". For
        // example, 3 shows a visible "3".
        if (count != 0) productsCount.visible() else productsCount.invisible()
        productsCount.text = count.toString()
    }

    private fun menuEntryClickAction(menuEntry: MenuEntry) {
        // Recorded before dispatch, so the login observer sees the new destination even for
        // non-fragment entries.
        selectedItem = menuEntry.menuDestination
        when (menuEntry.viewType) {
            ViewType.WEBVIEW -> showWebPage(menuEntry.settingsMenu)
            ViewType.KUSTOMER -> showKustomerScreen()
            ViewType.FRAGMENT -> changeFragment(menuEntry)
            ViewType.INSTALL -> showDownloadDialog()
        }
    }

    private fun showKustomerScreen() {
        // Nothing opens unless the integration is configured. When it is, the SDK is initialised
        // with its key on each open.
        val kustomer = IntegrationsValues.getIntegration(IntegrationsValues.KUSTOMER)
        kustomer?.also {
            Kustomer.init(applicationContext, it.key)
            Kustomer.showSupport(this)
        }
    }

    private fun showWebPage(settingsMenu: SettingsMenu) {
        val intent = AddressableActivities.WEBVIEW_ACTIVITY.getIntentFor(packageName)
        // The entry's destination and title are passed as the page URL and title.
        intent.putExtra("url", settingsMenu.destination)
        intent.putExtra("title", settingsMenu.title)
        startActivity(intent)
    }

    private fun showDownloadDialog() {
        val appPackageName = packageName
        // Opens the store listing for this app's own package, restricted to the store app's
        // package.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
            setPackage("com.android.vending")
        }
        startActivity(intent)
    }

    private fun changeFragment(menuEntry: MenuEntry) {
        // Smart Lock state is cleared on every fragment switch and set up again only for
        // MY_ACCOUNT.
        super.clearSmartLock()

        if (menuEntry.menuDestination == MenuDestination.MY_ACCOUNT) {
            super.setupSmartLock()
        }

        val fragmentType = ViewType.getFragmentType(menuEntry.menuDestination)

        // DASHBOARD shows the cart and logo with no title. DEFAULT hides them and shows the entry
        // title. ACCOUNT does the same and shows logout while the stored user token is not
        // expired.
        when (fragmentType) {
            FragmentType.DASHBOARD -> showCartAndLogo()
            FragmentType.DEFAULT -> updateToolbar(menuEntry.settingsMenu)
            FragmentType.ACCOUNT -> updateToolbar(
                menuEntry.settingsMenu, !PreferencesHelper
                    .userToken
                    .isExpired()
            )
        }


        // When no fragment is returned, the toolbar has already changed but the container keeps
        // its current fragment.
        ViewType.getFragment(menuEntry.menuDestination, this, this)?.also { fragment ->
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit()
            }
    }

    private fun updateToolbar(settingsMenu: SettingsMenu, showLogout: Boolean = false) {
        hideCartAndLogo()
        updateTitle(settingsMenu)
        // When the caller gives no flag, logout is hidden.
        if (showLogout) logoutButton.visible() else logoutButton.gone()
    }

    private fun showCartAndLogo() {
        // Cleared so that only the logo shows on the dashboard.
        toolbar.title = ""
        logoutButton.gone()
        cartClick.visible()
        appLogo.visible()
    }

    private fun hideCartAndLogo() {
        cartClick.gone()
        appLogo.gone()
    }

    private fun updateTitle(settingsMenu: SettingsMenu) {
        val stringRes = settingsMenu.titleRes
        // A title resource wins over the text title. If both are null, the title is empty.
        if (stringRes != null) toolbar.setTitle(stringRes)
        else toolbar.title = settingsMenu.title ?: ""
    }

    override fun onEntryClicked(menuEntry: MenuEntry) {
        // The menu is closed and the click logged before the view model handles the entry.
        slidingRootNav?.closeMenu(true)

        AnalyticsHelper.logLeftMenuItemClicked(menuEntry.settingsMenu)
        viewModel?.onMenuClicked(menuEntry)
    }

    override fun onFinish(success: Boolean) {
        // The success flag is ignored; the fragment is closed either way.
        viewModel?.onCloseFragment()
    }
}
