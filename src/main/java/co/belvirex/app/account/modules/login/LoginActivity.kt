/*
 * Hosts LoginFragment and owns the AccountViewModel that its fragments share. It starts the view
 * model with the payment type from the launching intent, hands the same instance to the
 * SmartLockActivity base, and registers observers before smart lock setup runs. When the view
 * model's dismiss event fires, it returns RESULT_OK with the payment type attached and finishes.
 */
package co.belvirex.app.account.modules.login

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.MenuItem
import co.belvirex.app.R
import co.belvirex.app.account.modules.AccountViewModel
import co.belvirex.app.account.utils.smartlock.SmartLockActivity
import co.belvirex.app.utils.enums.PaymentType
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupToolbar
import co.belvirex.app.utils.extensions.updateToolbarItemsColor
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : SmartLockActivity() {

    /** Properties */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(AccountViewModel::class.java)
    }

    /** Activity lifecycle */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The cast yields null when the extra is missing or is not a PaymentType.
        viewModel.onCreate(intent.getSerializableExtra("paymentType") as? PaymentType)
        // Gives the base class the same instance before registerSmartLockObservers and
        // setupSmartLock use it.
        accountViewModel = viewModel

        setupObservers()
        setupView()
        super.setupSmartLock()
    }

    override fun onDestroy() {
        // Smart lock state is cleared before the base activity is torn down.
        super.clearSmartLock()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, not only home, so no item is passed on.
        return true
    }

    /** Setup */
    private fun setupObservers() {
        super.registerSmartLockObservers()

        setupObserver(viewModel.dismissLoginLiveEvent to this::dismissLoginObserver)
    }

    private fun setupView() {
        setupToolbar(toolbar, co.belvirex.app.R.string.log_in)
        toolbar.updateToolbarItemsColor()
        // Runs on every onCreate, so after recreation a fresh LoginFragment replaces whatever was
        // restored in container.
        supportFragmentManager?.beginTransaction()?.replace(R.id.container, LoginFragment())?.commit()
    }

    /** Observers */
    private fun dismissLoginObserver(paymentType: PaymentType?) {
        // Reuses the launching intent as the result, so its other extras are returned as well.
        intent.putExtra("paymentType", paymentType)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
