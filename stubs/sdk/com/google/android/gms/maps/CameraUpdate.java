// Stand-in for play-services-maps' CameraUpdate (com.google.android.gms.maps.CameraUpdate), written
// from this project's callers (CameraUpdateFactory.newLatLngZoom given to GoogleMap.animateCamera):
// the target and zoom the map's camera moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
