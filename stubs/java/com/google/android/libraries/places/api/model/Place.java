// Stand-in for com.google.android.libraries.places.api.model.Place (Places SDK): the place the stand-in
// AutocompleteActivity found. Serializable so that it can ride in a result Intent.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public final class Place implements Serializable {
    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG
    }

    private final LatLng latLng;

    /** latLng is null when the search did not ask for Field.LAT_LNG. */
    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
