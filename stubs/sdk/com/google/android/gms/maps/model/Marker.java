// Stand-in for play-services-maps' Marker (com.google.android.gms.maps.model.Marker), written from
// this project's callers (StoreLocatorMapFragment and MapInfoWindowAdapter read position, title,
// snippet and isInfoWindowShown, and call showInfoWindow). A marker belongs to the map stand-in that
// added it (its Host), which draws it and its info window.
package com.google.android.gms.maps.model;

public final class Marker {
    /** The map that owns the marker; implemented by the GoogleMap stand-in. */
    public interface Host {
        void showInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The marker image, or null for the default pin; read by the map stand-in. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }
}
