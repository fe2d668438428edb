// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK). It keeps the map type, the camera target and
// zoom, the markers, the info-window adapter and the click listener. The map is drawn as a plain colour (one for
// road, one for satellite); a tap on it becomes the LatLng at that offset from the camera target and goes to the
// click listener.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** Size of the world in pixels at zoom 0 (the width of one map tile). */
    private static final double WORLD_PX = 256.0;

    private int mapType = MAP_TYPE_NORMAL;
    private LatLng target = new LatLng(0.0, 0.0);
    private float zoom = 2f;
    private float minZoom = 2f;
    private final List<Marker> markers = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener onMapClickListener;
    private View view;
    private float touchX = Float.NaN;
    private float touchY = Float.NaN;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    GoogleMap() {
    }

    /** Called by SupportMapFragment with its placeholder view: colours it and turns its taps into map clicks. */
    void attach(View placeholder) {
        view = placeholder;
        paint();
        placeholder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                return false;
            }
        });
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click without a touch (e.g. performClick) counts as a tap on the centre.
                float x = Float.isNaN(touchX) ? v.getWidth() / 2f : touchX;
                float y = Float.isNaN(touchY) ? v.getHeight() / 2f : touchY;
                touchX = Float.NaN;
                touchY = Float.NaN;
                if (onMapClickListener != null) {
                    onMapClickListener.onMapClick(pointAt(x - v.getWidth() / 2f, y - v.getHeight() / 2f));
                }
            }
        });
    }

    /** The point dx, dy pixels from the view centre, at the scale of the current zoom. */
    private LatLng pointAt(double dx, double dy) {
        // A flat approximation of the Mercator view: at zoom 2 one pixel is 360/1024 ≈ 0.35°, so a
        // tap 100 px right of centre lands about 35° east.
        double degreesPerPx = 360.0 / (WORLD_PX * Math.pow(2.0, zoom));
        double lat = target.latitude - dy * degreesPerPx * Math.cos(Math.toRadians(target.latitude));
        double lng = target.longitude + dx * degreesPerPx;
        return new LatLng(Math.max(-90.0, Math.min(90.0, lat)), lng);
    }

    private void paint() {
        if (view != null) {
            // Any type but satellite gets the road colour.
            view.setBackgroundColor(mapType == MAP_TYPE_SATELLITE ? Color.rgb(46, 74, 38) : Color.rgb(232, 228, 216));
        }
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        paint();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, new Supplier<InfoWindowAdapter>() {
            @Override
            public InfoWindowAdapter get() {
                return infoWindowAdapter;
            }
        });
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        zoom = Math.max(zoom, minZoom);
    }

    /** There is nothing to animate on a plain view, so the camera goes straight to the new position. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
        zoom = Math.max(zoom, minZoom);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }
}
