/*
 * Builds the Algolia query for product search limited to one brand tag, a language tag chosen from
 * the stored app id, and stock above zero, with the same paging as the general search.
 */
package co.belvirex.app.utils.dataSources.search

import co.belvirex.app.utils.helpers.PreferencesHelper
import com.algolia.search.saas.Query

object AlgoliaUrbanPlanetDataSource : AlgoliaDataSourceBase() {

    override fun buildQuery(searchTerm: String, nextPage: Boolean): Query {
        val query = Query(searchTerm)
        query.setHitsPerPage(hitsPerPage)
        query.set("clickAnalytics", true)

        val filterQuery = StringBuilder()
        // This app id or a missing one selects the English tag, and any other id selects French.
        if (PreferencesHelper.appId == "YOUR_BELVIREX_APP_ID") {
            filterQuery.append("tags:\"brand Urban Planet\" AND tags:language_en ")
        } else if (PreferencesHelper.appId.isNullOrEmpty()) {
            filterQuery.append("tags:\"brand Urban Planet\" AND tags:language_en ")
        } else {
            filterQuery.append("tags:\"brand Urban Planet\" AND tags:language_fr ")
        }

        // Each branch ends with a space, so the filter reads tags:"brand Urban Planet" AND
        // tags:language_fr AND inventory_quantity>0.
        filterQuery.append("AND inventory_quantity>0")

        query.setFilters(filterQuery.toString())

        if (nextPage && latestPageResults != null) {
            var pageNum = latestPageResults?.page ?: 0
            query.setPage(++pageNum)
        } else {
            latestPageResults = null
        }

        return query
    }
}
