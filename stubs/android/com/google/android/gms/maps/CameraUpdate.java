// Stand-in for Google Maps on this host: the map SDK cannot run here (it needs Play services and
// map tiles). Written from what MapActivity calls, nothing more.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where to point the camera; made by CameraUpdateFactory, applied by GoogleMap.moveCamera. */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
