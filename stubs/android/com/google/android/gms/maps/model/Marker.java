// Stand-in for Google Maps on this host: the map SDK cannot run here (it needs Play services and
// map tiles). Written from what MapActivity calls, nothing more.
package com.google.android.gms.maps.model;

/** A marker on the map, drawn as a dot at its position. */
public final class Marker {

    private final LatLng position;

    /** Made by GoogleMap.addMarker. */
    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
