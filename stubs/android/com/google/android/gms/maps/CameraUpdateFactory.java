// Stand-in for Google Maps on this host: the map SDK cannot run here (it needs Play services and
// map tiles). Written from what MapActivity calls, nothing more.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centre the camera on latLng at the given zoom level (2 = whole world, 15 = streets). */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
