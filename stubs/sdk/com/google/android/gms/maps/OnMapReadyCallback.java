// Stand-in for play-services-maps' OnMapReadyCallback (com.google.android.gms.maps.OnMapReadyCallback),
// written from this project's callers (StoreLocatorMapFragment implements it).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
