// Stand-in for play-services-maps' BitmapDescriptorFactory
// (com.google.android.gms.maps.model.BitmapDescriptorFactory), written from this project's callers
// (StoreLocatorMapFragment: fromResource(R.drawable...)).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
