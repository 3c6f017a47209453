package co.belvirex.app.admin.dashboard

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context

import co.belvirex.app.models.app.App
import co.belvirex.app.utils.ParseHelper
import co.belvirex.app.utils.ParseInterface
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.shopify.blocks.BlocksDataSource
import co.belvirex.app.utils.dataSources.shopify.blocks.BlocksDataSourceInterface
import co.belvirex.app.utils.helpers.SingleLiveEvent

/**
 * Collaborators are constructor defaults, so tests can pass fakes while the provider's default
 * path uses ParseHelper and BlocksDataSource.
 */
class AdminDashboardViewModel(
        private val parse: ParseInterface = ParseHelper,
        private val blocksDataSource: BlocksDataSourceInterface = BlocksDataSource
) : ViewModel() {

    val loadingLiveData = MutableLiveData<Boolean>()

    val appLiveData = MutableLiveData<App>()

    val errorLiveData = MutableLiveData<String>()

    /**
     * SingleLiveEvent emits a navigation event once, unlike the plain LiveData above, which
     * replays its value.
     */
    val startMainSingleEvent = SingleLiveEvent<Unit>()

    val startAccountSingleEvent = SingleLiveEvent<Unit>()

    fun fetchApp(context: Context, objectId: String?) {
        startLoading()

        // A null id posts true and then false, so the spinner turns off without starting a query.
        if (objectId != null) {
            // The success callback carries no result; the app is read from
            // BelvirexConfiguration.app.
            parse.queryApplication(context, objectId, this::onParseSuccess, this::onParseError)
        } else {
            stopLoading()
        }
    }

    private fun onParseSuccess() {
        appLiveData.postValue(BelvirexConfiguration.app)
        stopLoading()
    }

    private fun startLoading() {
        // postValue is used so that calls from Parse or data-source callbacks on other threads are
        // safe.
        loadingLiveData.postValue(true)
    }

    private fun stopLoading() {
        loadingLiveData.postValue(false)
    }

    /**
     * The context argument is required by the callback signature but is not used.
     */
    private fun onParseError(exception: Exception, context: Context) {
        stopLoading()
        errorLiveData.postValue(exception.localizedMessage)
    }

    fun loadBlocks() {
        startLoading()

        // The callback receives nothing, so loading stops and navigation fires whenever
        // fetchBlocks invokes it.
        blocksDataSource.fetchBlocks{
            stopLoading()
            startMainSingleEvent.call()
        }
    }

    fun manageAccountClicked() {
        startAccountSingleEvent.call()
    }
}
