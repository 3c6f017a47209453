// Stand-in for play-services-maps' marker image (com.google.android.gms.maps.model.BitmapDescriptor),
// written from this project's callers (BitmapDescriptorFactory.fromResource(...) given to
// MarkerOptions.icon). It names the drawable resource the map draws for the marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /** The drawable resource; read by the map stand-in. */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
