/*
 * Pairs an optional banner URL with the collection items a sub-items screen lists.
 */
package co.belvirex.app.collectionlist.pokos

import co.belvirex.app.collectionlist.CollectionItem

data class CollectionSubItemsData(var bannerUrl: String?,
                                  var collectionItems: List<CollectionItem>)
