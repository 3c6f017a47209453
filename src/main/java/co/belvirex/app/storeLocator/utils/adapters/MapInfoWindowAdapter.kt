/*
 * Supplies the content of a Google Map marker's info window. The marker title becomes the name,
 * and the marker snippet is parsed from JSON into InfoWindowData for the address and favorite
 * state. One view is inflated at construction and reused for every marker. The showFavorite flag
 * picks which action shows: the favorite button when true, the pick-up button when false.
 */
package co.belvirex.app.storeLocator.utils.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import co.belvirex.app.R
import co.belvirex.app.storeLocator.models.InfoWindowData
import co.belvirex.app.utils.extensions.invisible
import co.belvirex.app.utils.extensions.setDefaultRippleTint
import co.belvirex.app.utils.extensions.setVisible
import co.belvirex.app.utils.extensions.visible
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.gson.Gson
import kotlinx.android.synthetic.main.item_map_info_window.view.*

class MapInfoWindowAdapter(layoutInflater: LayoutInflater, private val showFavorite: Boolean) : GoogleMap.InfoWindowAdapter {

    @SuppressLint("InflateParams")
    private val view: View = layoutInflater.inflate(R.layout.item_map_info_window, null)

    // Returning null keeps the map's default window frame, so getInfoContents supplies only the
    // inner content.
    override fun getInfoWindow(marker: Marker?): View? = null

    override fun getInfoContents(marker: Marker?): View? {
        val data = Gson().fromJson(marker?.snippet, InfoWindowData::class.java)

        view.name.text = marker?.title

        view.address.text = data?.address

        val favoriteButton = view.favoriteButton
        if (showFavorite) {
            favoriteButton.visible()
        } else {
            favoriteButton.invisible()
        }
        favoriteButton.isChecked = data?.isFavorited ?: false

        val pickUpButton = view.pickUpButton
        pickUpButton.setDefaultRippleTint()
        pickUpButton.setVisible(!showFavorite)

        return view
    }
}
