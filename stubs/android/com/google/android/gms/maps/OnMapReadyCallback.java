// Stand-in for Google Maps on this host: the map SDK cannot run here (it needs Play services and
// map tiles). Written from what MapActivity calls, nothing more.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
