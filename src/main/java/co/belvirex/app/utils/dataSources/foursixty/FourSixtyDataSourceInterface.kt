/*
 * Contract for the feed source: check isEnabled, then fetch pages, by default the first with no
 * failure handler.
 */
package co.belvirex.app.utils.dataSources.foursixty

import co.belvirex.app.models.foursixty.FourSixtyResponse

interface FourSixtyDataSourceInterface {
    fun isEnabled(): Boolean

    /**
     * Pages are numbered from 1.
     */
    fun fetchFourSixtyModels(success: (FourSixtyResponse) -> Unit, failure: ((Throwable?) -> Unit)? = null, page: Int = 1)
}
