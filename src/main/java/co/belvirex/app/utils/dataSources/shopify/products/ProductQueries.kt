/*
 * Builds the Storefront product queries; each ends in product(), which requests title, handle,
 * HTML description, tags, options, images, variants and collection handles. Lists go through
 * productConnection, which also requests each edge's cursor, so callers can pass it back as the
 * cursor argument to page on.
 */
package co.belvirex.app.utils.dataSources.shopify.products

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

/**
 * Every query asks for the same product fields, the ones the screens, the cart and the analytics
 * read.
 */
object ProductQueries {

    /**
     * Caps the images, variants and collections fetched per product; items past 250 are not
     * requested.
     */
    private const val MAX_ITEMS = 250

    /**
     * Searches the shop's products with Shopify's search syntax, for example "tag:Shorts"; a null
     * cursor asks for the first page.
     */
    fun searchProductsQuery(term: String, limit: Int, cursor: String?): Storefront.QueryRootQuery {
        return Storefront.query { root ->
            root.shop { shop ->
                shop.products({ args -> args.first(limit).query(term).after(cursor) }) { productConnection(it) }
            }
        }
    }

    /**
     * Runs the same kind of search through the root products field, with no cursor, so it returns
     * only the first limit matches.
     */
    fun searchColorsQuery(query: String, limit: Int): Storefront.QueryRootQuery {
        return Storefront.query { root ->
            root.products({ args -> args.first(limit).query(query) }) { productConnection(it) }
        }
    }

    /**
     * Resolves many ids in one nodes query; only nodes that are products get the product fields.
     */
    fun productsByIdQuery(ids: List<String>): Storefront.QueryRootQuery {
        return Storefront.query { root -> root.nodes(ids.map { ID(it) }) { node -> node.onProduct { product(it) } } }
    }

    fun productByIdQuery(id: String): Storefront.QueryRootQuery {
        return Storefront.query { root -> root.node(ID(id)) { node -> node.onProduct { product(it) } } }
    }

    fun productByHandleQuery(handle: String): Storefront.QueryRootQuery {
        return Storefront.query { root -> root.productByHandle(handle) { product(it) } }
    }

    /**
     * Fetches one page of a collection's products, ordered by sortKey, reversed when isReverse is
     * true, and starting after cursor.
     */
    fun collectionProductsQuery(id: ID, limit: Int, cursor: String?, sortKey: Storefront.ProductCollectionSortKeys?, isReverse: Boolean): Storefront.QueryRootQuery {
        return Storefront.query { root ->
            root.node(id) { node ->
                node.onCollection { collection ->
                    collection.title().products({ args -> args.first(limit).after(cursor).sortKey(sortKey).reverse(isReverse) }) { productConnection(it) }
                }
            }
        }
    }

    /**
     * A page of products, each edge with its cursor for the next page.
     */
    fun productConnection(connection: Storefront.ProductConnectionQuery) {
        connection.edges { edge -> edge.cursor().node { product(it) } }
    }

    private fun product(product: Storefront.ProductQuery) {
        // Storefront queries of node types include the id, so the empty product block still links
        // each variant back to its product.
        product.title().handle().descriptionHtml().tags()
            .options { option -> option.name().values() }
            .images({ args -> args.first(MAX_ITEMS) }) { images -> images.edges { edge -> edge.node { image(it) } } }
            .variants({ args -> args.first(MAX_ITEMS) }) { variants ->
                variants.edges { edge ->
                    edge.node { variant ->
                        variant.title().price().compareAtPrice().availableForSale()
                            .selectedOptions { option -> option.name().value() }
                            .image { image(it) }
                            .product { }
                    }
                }
            }
            .collections({ args -> args.first(MAX_ITEMS) }) { collections -> collections.edges { edge -> edge.node { it.handle() } } }
    }

    /**
     * Public so that CollectionQueries can read collection images with the same fields.
     */
    fun image(image: Storefront.ImageQuery) {
        image.originalSrc().transformedSrc()
    }
}
