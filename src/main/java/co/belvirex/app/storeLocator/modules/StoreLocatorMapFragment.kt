/*
 * Shows the same activity-scoped stores as markers on a Google map hosted in a child
 * SupportMapFragment. The map arrives asynchronously in onMapReady, which replays the current
 * stores, because storesObserver does nothing until the map exists. Every change to the stores or
 * to the favorited store rebuilds all markers from scratch. Each marker carries the store's
 * address and favorite flag as JSON in its snippet for MapInfoWindowAdapter. A tap on an info
 * window finds the store by marker title and then either toggles the favorite or sets the
 * selection, depending on showFavorite.
 */
package co.belvirex.app.storeLocator.modules

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.belvirex.app.models.app.StoreLocator
import co.belvirex.app.modules.BaseFragment
import co.belvirex.app.R
import co.belvirex.app.storeLocator.models.InfoWindowData
import co.belvirex.app.storeLocator.utils.adapters.MapInfoWindowAdapter
import co.belvirex.app.utils.extensions.inflate
import co.belvirex.app.utils.extensions.setupNullableObserver
import co.belvirex.app.utils.extensions.setupObserver
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson

class StoreLocatorMapFragment : BaseFragment(), OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    // Properties
    private val fragmentTag = "mapFragment"
    /**
     * Null until onMapReady supplies it; storesObserver returns early while it is null.
     */
    private var map: GoogleMap? = null
    /**
     * Holds the markers now on the map, so a rebuild can find which one had its info window open.
     */
    private var markers: MutableList<Marker> = mutableListOf()
    private lateinit var viewModel: StoreLocatorViewModel
    /**
     * Read in onMapReady to build the info window adapter, and on each info-window click to choose
     * between favoriting and selecting.
     */
    var showFavorite: Boolean = false

    // Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        container?.inflate(R.layout.fragment_store_locator_map)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.let { activity ->
            viewModel = ViewModelProviders.of(activity).get(StoreLocatorViewModel::class.java)
            setupView()
            setupObservers()
        }
    }

    // Set up view
    private fun setupView() {

        // Reuses a map fragment already attached under the tag, for example after the view is
        // recreated, so a second map is not added.
        var mapFragment = childFragmentManager.findFragmentByTag(fragmentTag) as? SupportMapFragment

        if (mapFragment == null) {
            mapFragment = SupportMapFragment()
            childFragmentManager.beginTransaction()
                .add(R.id.fragmentMapContainer, mapFragment, fragmentTag).commit()
            // Runs the add at once, so the fragment is attached before getMapAsync is called on
            // it.
            childFragmentManager.executePendingTransactions()
        }

        mapFragment.getMapAsync(this)
    }

    // Set up observers
    private fun setupObservers() {

        setupObserver(viewModel.storesLiveData to ::storesObserver)

        // Uses the nullable observer because the favorite can be cleared to null by
        // onInfoWindowClick.
        setupNullableObserver(viewModel.favoritedStoreLiveData to ::favoritedStoreObserver)

    }

    // Stores observer
    private fun storesObserver(stores: List<StoreLocator>?) {

        if (map == null) return

        // Captured before clearing, since the old markers are removed below; the open window is
        // restored by matching positions.
        val selectedMarker = markers.firstOrNull { it.isInfoWindowShown }
        markers.clear()
        map?.clear()
        map?.setOnInfoWindowClickListener(this)

        stores?.forEach { storeLocator ->
            val address = storeLocator.readableAddress
            // Null when no favorite is set, otherwise true only for the store equal to the
            // favorite.
            val isFavorited = viewModel.favoritedStoreLiveData.value?.equals(storeLocator)
            // Serialized into the snippet below so the info window adapter receives both values in
            // one string.
            val infoWindowData = InfoWindowData(address, isFavorited)
            // A store without a position gets no marker.
            storeLocator.position?.let { position ->
                val marker = map?.addMarker(
                    MarkerOptions()
                        .position(position)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_urban_planet))
                        .title(storeLocator.name)
                        .snippet(Gson().toJson(infoWindowData))
                )

                // Positions are compared because the markers are new objects after the clear; if
                // no window was open, the selected position is null and never matches a placed
                // marker.
                if (marker?.position == selectedMarker?.position) {
                    marker?.showInfoWindow()
                }

                marker?.let {
                    markers.add(it)
                }
            }
        }

        // On every rebuild, including favorite changes, the camera moves to the first store at
        // zoom 12, but only if that store has a position.
        stores?.firstOrNull()?.position?.let {
            map?.animateCamera(CameraUpdateFactory.newLatLngZoom(it, 12f))
        }
    }

    // Favorited store observer, run setup markers to add favorite icon to info window
    private fun favoritedStoreObserver(store: StoreLocator?) {
        // The store argument is not used; re-rendering rebuilds each snippet so its favorite flag
        // reflects the current favoritedStoreLiveData value.
        viewModel.storesLiveData.value?.let { stores ->
            storesObserver(stores)
        }
    }

    override fun onMapReady(map: GoogleMap?) {
        this.map = map

        map?.setInfoWindowAdapter(MapInfoWindowAdapter(layoutInflater, showFavorite))

        // Replays stores that arrived before the map was ready, since storesObserver ignored them
        // then.
        viewModel.storesLiveData.value?.let { stores ->
            storesObserver(stores)
        }

    }

    // Handle map window info clicked
    override fun onInfoWindowClick(marker: Marker?) {

        // The store is matched by name because each marker's title is the store name; with
        // duplicate names the first store wins, and with no match the result is null.
        var selectedStore = viewModel.storesLiveData.value?.firstOrNull { it.name == marker?.title }

        if (showFavorite) {
            // Tapping the current favorite clears it: with A as the favorite, tapping A sends null
            // and tapping B sends B.
            selectedStore = if (viewModel.favoritedStoreLiveData.value == selectedStore) null else selectedStore
            viewModel.updateFavoritedStore(selectedStore)
        } else {
            // The value may be null when no store name matched the marker title.
            viewModel.updateSelectedStore(selectedStore)
        }
    }
}
