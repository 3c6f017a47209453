/*
 * Row kinds for a list, each tagged with a type for its view holder to match.
 */
package co.belvirex.app.foursixty.utils.sealeds

import co.belvirex.app.models.foursixty.FourSixtyModel

sealed class FourSixtyItem(val type: FourSixtyItemType) {
    class Header : FourSixtyItem(FourSixtyItemType.HEADER)
    class ViewAll : FourSixtyItem(FourSixtyItemType.VIEW_ALL)

    class Model(
        val model: FourSixtyModel,
        val multiplier: Float? = DEFAULT_MULTIPLIER,
        val imageFill: Boolean = true
    ) : FourSixtyItem(FourSixtyItemType.ITEM)

    companion object {
        const val DEFAULT_MULTIPLIER = 1f
    }
}
