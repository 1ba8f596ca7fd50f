// Stand-in for Google Maps on this host: the map SDK cannot run here (it needs Play services and
// map tiles). Written from what MapActivity calls, nothing more.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * The map's view: a plain background, markers as red dots. A tap (touch down
 * and up without moving past the touch slop) becomes a LatLng around the camera's centre and goes
 * to the map's click listener. The view's centre is the camera target; one pixel spans
 * 360 / (256 * density * 2^zoom) degrees of longitude, and that times cos(target latitude)
 * degrees of latitude (north is up).
 */
final class MapCanvasView extends View {

    private final Paint ground = new Paint();
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private GoogleMap map;
    private float downX;
    private float downY;
    private boolean tapping;

    MapCanvasView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ground.setColor(Color.rgb(0xEC, 0xE8, 0xDC));
        dot.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        ring.setColor(Color.WHITE);
    }

    void setMap(GoogleMap map) {
        this.map = map;
    }

    private double degreesPerPixel() {
        return 360.0 / (256.0 * density * Math.pow(2.0, map.zoom));
    }

    /** The point under view coordinates (x, y). */
    LatLng pointAt(float x, float y) {
        double perPx = degreesPerPixel();
        double cos = Math.cos(Math.toRadians(map.target.latitude));
        double lng = map.target.longitude + (x - getWidth() / 2.0) * perPx;
        double lat = map.target.latitude - (y - getHeight() / 2.0) * perPx * cos;
        return new LatLng(lat, lng);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    tapping = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tapping) {
                    tapping = false;
                    performClick();
                    if (map.clickListener != null) {
                        map.clickListener.onMapClick(pointAt(event.getX(), event.getY()));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, ground);
        if (map == null) {
            return;
        }
        double perPx = degreesPerPixel();
        double cos = Math.cos(Math.toRadians(map.target.latitude));
        float radius = 8f * density;
        for (Marker marker : map.markers) {
            LatLng p = marker.getPosition();
            float x = (float) (w / 2.0 + (p.longitude - map.target.longitude) / perPx);
            float y = (float) (h / 2.0 - (p.latitude - map.target.latitude) / (perPx * cos));
            canvas.drawCircle(x, y, radius + 2f * density, ring);
            canvas.drawCircle(x, y, radius, dot);
        }
    }
}
