// Stand-in for com.google.android.gms.maps.model.LatLng (Google Maps SDK). Serializable so that a Place holding one
// can ride in an Intent.
package com.google.android.gms.maps.model;

import java.io.Serializable;

public final class LatLng implements Serializable {
    public final double latitude;
    public final double longitude;

    /**
     * Unlike the real LatLng, latitude is not clamped and longitude is not wrapped.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
