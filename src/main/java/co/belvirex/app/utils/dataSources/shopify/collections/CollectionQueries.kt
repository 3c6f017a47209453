/*
 * Builds Storefront queries for collections, reading each one through collectionWithProducts. The
 * overloads differ only in how collections are picked: all of them, by several ids, by one id or
 * by handle.
 */
package co.belvirex.app.utils.dataSources.shopify.collections

import co.belvirex.app.utils.dataSources.shopify.products.ProductQueries
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

object CollectionQueries {

    /**
     * The number of collections requested when listing all of them; the query returns no more than
     * this.
     */
    private const val MAX_COLLECTIONS = 250
    private const val DEFAULT_PRODUCTS_COUNT = 3

    /**
     * Lists up to MAX_COLLECTIONS collections, each with DEFAULT_PRODUCTS_COUNT products, here 3.
     */
    fun queryForCollectionsWithProducts(): Storefront.QueryRootQuery {
        return Storefront.query { root ->
            root.collections({ args -> args.first(MAX_COLLECTIONS) }) { collections ->
                collections.edges { edge -> edge.node { collectionWithProducts(it, DEFAULT_PRODUCTS_COUNT) } }
            }
        }
    }

    fun queryForCollectionsWithProducts(ids: List<String>, limit: Int): Storefront.QueryRootQuery {
        return Storefront.query { root -> root.nodes(ids.map { ID(it) }) { node -> node.onCollection { collectionWithProducts(it, limit) } } }
    }

    fun queryForCollectionWithProducts(id: String, count: Int): Storefront.QueryRootQuery {
        return Storefront.query { root -> root.node(ID(id)) { node -> node.onCollection { collectionWithProducts(it, count) } } }
    }

    fun queryForCollectionWithProductsByHandle(handle: String, count: Int): Storefront.QueryRootQuery {
        return Storefront.query { root -> root.collectionByHandle(handle) { collectionWithProducts(it, count) } }
    }

    /**
     * Reads title, handle, image and the first count products; limit, count and the default of 3
     * all end here as that product count.
     */
    private fun collectionWithProducts(collection: Storefront.CollectionQuery, count: Int) {
        collection.title().handle()
            .image { ProductQueries.image(it) }
            .products({ args -> args.first(count) }) { ProductQueries.productConnection(it) }
    }
}
