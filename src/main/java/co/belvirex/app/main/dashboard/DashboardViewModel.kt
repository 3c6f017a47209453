/*
 * Supplies the dashboard's settings blocks and opens products tapped in the Instagram carousel. On
 * creation it posts the configured blocks. Then, when the FourSixty source is enabled, it fetches
 * that source's models, attaches them to the first shoppable Instagram block and posts the list
 * again, so observers may get two updates. A tapped product's remote id is turned into a product
 * id and looked up through the Shopify source, and the result is posted on showProductLiveEvent.
 */
package co.belvirex.app.main.dashboard

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import co.belvirex.app.models.foursixty.FourSixtyProduct
import co.belvirex.app.models.settings.SettingsBlock
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.foursixty.FourSixtyDataSource
import co.belvirex.app.utils.dataSources.foursixty.FourSixtyDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.helpers.DashboardBlockType
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.helpers.RawIdHelperInterface
import co.belvirex.app.utils.helpers.SingleLiveEvent

import com.shopify.buy3.Storefront

class DashboardViewModel(
    private var fourSixtyDataSource: FourSixtyDataSourceInterface = FourSixtyDataSource,
    private val rawIdHelper: RawIdHelperInterface = RawIdHelper
) : ViewModel() {

    var blocksLiveData: MutableLiveData<List<SettingsBlock>> = MutableLiveData()

    val showProductLiveEvent = SingleLiveEvent<Storefront.Product>()

    /**
     * Caps the models handed to the block: 12 results keep the first 8, while 5 results keep all
     * 5.
     */
    private val maxLinks = 8

    init {
        // Nothing is posted here when processedBlocks is null.
        getBlocks()?.let { blocksLiveData.postValue(it) }
        fetchFourSixtyModels()
    }

    private fun getBlocks() = BelvirexConfiguration.processedBlocks

    fun onProductClicked(product: FourSixtyProduct) {
        // A product without a remote id does nothing when clicked.
        product.remoteId?.let {
            ShopifyProductsDataSource.findProductById(rawIdHelper.toProductId(it), { shopifyProduct ->
                showProductLiveEvent.postValue(shopifyProduct)
            })
        }
    }

    private fun fetchFourSixtyModels() {
        if (fourSixtyDataSource.isEnabled()) {
            fourSixtyDataSource.fetchFourSixtyModels({ response ->
                val blocks = getBlocks()
                // Only the first shoppable Instagram block receives the models, capped at maxLinks
                val shoppableInstagram =
                    blocks?.find { DashboardBlockType.fromString(it.type) == DashboardBlockType.SHOPPABLE_INSTAGRAM }
                shoppableInstagram?.fourSixtyModels =
                    response.results.subList(0, response.results.size.coerceAtMost(maxLinks))
                blocksLiveData.postValue(blocks)
            })
        }
    }
}
