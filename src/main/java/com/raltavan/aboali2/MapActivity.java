package com.raltavan.aboali2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Location picker on Google Maps, opened with startActivityForResult(request 0) by SignUpActivity
 * and MyOrdersActivity. A tap on the map puts the marker there (replacing the last one). The confirm
 * button returns result 1 with "la"/"lo" as strings, "0"/"0" when nothing was picked; the caller
 * shows its own message for that. Back just closes the screen (RESULT_CANCELED).
 */
public class MapActivity extends AppCompatActivity {

    // Damascus city centre: where the map opens when the user has no stored location.
    private static final double DEFAULT_LAT = 33.5138;
    private static final double DEFAULT_LONG = 36.2765;
    private static final float ZOOM = 15f;

    private GoogleMap mMap;
    private LatLng picked;
    private Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        confirm = findViewById(R.id.confirm);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint(), ZOOM));
                mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        picked = latLng;
                        mMap.clear();
                        mMap.addMarker(new MarkerOptions().position(latLng));
                    }
                });
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("la", picked == null ? "0" : String.valueOf(picked.latitude));
                intent.putExtra("lo", picked == null ? "0" : String.valueOf(picked.longitude));
                setResult(1, intent);
                finish();
                Animatoo.animateZoom(MapActivity.this);
            }
        });
    }

    // The user's stored location when there is one, else the default city centre.
    private LatLng startPoint() {
        if (SharedPrefManager.getInstance(this).getUserLat() != null) {
            return new LatLng(Double.parseDouble(SharedPrefManager.getInstance(this).getUserLat()),
                    Double.parseDouble(SharedPrefManager.getInstance(this).getUserLong()));
        }
        return new LatLng(DEFAULT_LAT, DEFAULT_LONG);
    }
}
