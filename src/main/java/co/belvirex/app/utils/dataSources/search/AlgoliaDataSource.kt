/*
 * Builds the Algolia query for general product search, keeping only items with stock above zero
 * and paging from the last stored result page.
 */
package co.belvirex.app.utils.dataSources.search

import com.algolia.search.saas.Query

object AlgoliaDataSource : AlgoliaDataSourceBase() {

    override fun buildQuery(searchTerm: String, nextPage: Boolean): Query {
        val query = Query(searchTerm)
        query.setHitsPerPage(hitsPerPage)
        query.set("clickAnalytics", true)
        query.setFilters("inventory_quantity>0")

        // A follow-up asks for the page after the stored one, so stored page 2 gives page 3, while
        // a new search clears the stored results.
        if (nextPage && latestPageResults != null) {
            var pageNum = latestPageResults?.page ?: 0
            query.setPage(++pageNum)
        } else {
            latestPageResults = null
        }

        return query
    }
}
