// Stand-in for play-services-maps' GoogleMap (com.google.android.gms.maps.GoogleMap), written from this
// project's callers (StoreLocatorMapFragment: clear, addMarker, animateCamera, setInfoWindowAdapter,
// setOnInfoWindowClickListener; MapInfoWindowAdapter implements InfoWindowAdapter). Maps is a renderer:
// this stand-in draws no map tiles, only a plain background (MapLayout) on which its markers sit at
// their projected positions around the camera target. Its objects act for real: a tap on a marker
// shows that marker's info window (from the adapter), a tap on the info window reaches the
// OnInfoWindowClickListener, a tap on the map hides the window, and camera updates move the markers.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    final MapLayout view;
    final List<Marker> markers = new ArrayList<>();
    Marker infoWindowMarker;
    InfoWindowAdapter infoWindowAdapter;
    OnInfoWindowClickListener infoWindowClickListener;
    LatLng cameraTarget = new LatLng(0, 0);
    float zoom = 2f;

    private final Marker.Host host = new Marker.Host() {
        @Override
        public void showInfoWindow(Marker marker) {
            if (markers.contains(marker)) {
                infoWindowMarker = marker;
                view.update();
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return infoWindowMarker == marker;
        }
    };

    GoogleMap(Context context) {
        view = new MapLayout(context, this);
    }

    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        view.update();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(host, options);
        markers.add(marker);
        view.update();
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        zoom = update.zoom;
        view.requestLayout();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        view.update();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    void hideInfoWindow() {
        if (infoWindowMarker != null) {
            infoWindowMarker = null;
            view.update();
        }
    }
}
