// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK). A marker of the stand-in GoogleMap: its
// info window is the view the map's InfoWindowAdapter gives (getInfoWindow, else getInfoContents), kept while shown.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.Collection;
import java.util.function.Supplier;

public final class Marker {
    private final Collection<Marker> owner;
    private final Supplier<GoogleMap.InfoWindowAdapter> adapter;
    private LatLng position;
    private final String title;
    private Object tag;
    private View infoWindow;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker; owner is the map's marker list, adapter gives the map's info-window adapter. */
    public Marker(MarkerOptions options, Collection<Marker> owner, Supplier<GoogleMap.InfoWindowAdapter> adapter) {
        this.owner = owner;
        this.adapter = adapter;
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        hideInfoWindow();
        owner.remove(this);
    }

    /**
     * The view is kept but never drawn, unlike the real window shown on the map.
     */
    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter infoWindowAdapter = adapter.get();
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(this);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(this);
            }
        }
        infoWindow = view;
        // Without an adapter view the default window shows the title, so a marker with neither shows nothing.
        infoWindowShown = view != null || title != null;
    }

    public void hideInfoWindow() {
        infoWindow = null;
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
