// Stand-in for play-services-maps' CameraUpdateFactory (com.google.android.gms.maps.CameraUpdateFactory),
// written from this project's callers (StoreLocatorMapFragment: newLatLngZoom(position, 12f)).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
