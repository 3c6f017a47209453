/*
 * Fetches the feed a page at a time through Retrofit, with the SHOPPABLE_INSTAGRAM integration's
 * url as the base and its key sent in each request.
 */
package co.belvirex.app.utils.dataSources.foursixty

import co.belvirex.app.models.foursixty.FourSixtyResponse
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.utils.enums.IntegrationsValues
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.helpers.runService
import co.belvirex.app.utils.services.FourSixtyService

/**
 * The shop's Instagram timeline; the integration key is the shop's FourSixty name.
 */
object FourSixtyDataSource : FourSixtyDataSourceInterface {

    private const val PAGE_SIZE = 25

    private val fourSixty: Integration?
        get() = IntegrationsValues.getIntegration(IntegrationsValues.SHOPPABLE_INSTAGRAM)

    override fun isEnabled(): Boolean = fourSixty?.enabled == true && fourSixty?.key != null

    override fun fetchFourSixtyModels(success: (FourSixtyResponse) -> Unit, failure: ((Throwable?) -> Unit)?, page: Int) {
        // Without a key the call returns at once, and neither success nor failure is called.
        val shop = fourSixty?.key ?: return
        // A fresh client and service are built on every call; if no client can be created, nothing
        // is sent.
        RetrofitHelper.createClient(IntegrationsValues.SHOPPABLE_INSTAGRAM.url)
            ?.create(FourSixtyService::class.java)
            ?.fetchFourSixtyModels(shop, page, PAGE_SIZE)
            ?.runService(success, failure)
    }
}
