// Stand-in for Google Maps on this host: the map SDK cannot run here (it needs Play services and
// map tiles). Written from what MapActivity calls, nothing more.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map behind a SupportMapFragment: the camera (centre and zoom), the markers, and the click
 * listener. MapCanvasView draws it and turns taps into LatLng values.
 */
public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapCanvasView view;
    LatLng target = new LatLng(0.0, 0.0);
    float zoom = 2f;
    final List<Marker> markers = new ArrayList<>();
    OnMapClickListener clickListener;

    GoogleMap(MapCanvasView view) {
        this.view = view;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.invalidate();
    }
}
