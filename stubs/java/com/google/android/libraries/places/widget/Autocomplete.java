// Stand-in for com.google.android.libraries.places.widget.Autocomplete (Places SDK): builds the Intent for the
// stand-in AutocompleteActivity and reads its result back. No Places.initialize is needed.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    static final String EXTRA_PLACE = "com.google.android.libraries.places.PLACE";
    static final String EXTRA_STATUS = "com.google.android.libraries.places.STATUS";
    static final String EXTRA_WANTS_LAT_LNG = "com.google.android.libraries.places.WANTS_LAT_LNG";
    static final String EXTRA_COUNTRY = "com.google.android.libraries.places.COUNTRY";
    /** The bias area as {south, west, north, east}. */
    static final String EXTRA_BIAS = "com.google.android.libraries.places.BIAS";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return (Place) intent.getSerializableExtra(EXTRA_PLACE);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return (Status) intent.getSerializableExtra(EXTRA_STATUS);
    }

    public static class IntentBuilder {
        private final List<Place.Field> fields;
        private String country;
        private RectangularBounds locationBias;

        /**
         * mode is ignored here, unlike the Places SDK, which picks a fullscreen or overlay screen
         * from it.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = fields;
        }

        public IntentBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        public IntentBuilder setLocationBias(RectangularBounds bounds) {
            locationBias = bounds;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, AutocompleteActivity.class);
            // Of the requested fields only LAT_LNG has any effect in this stub; the Places SDK
            // fills in every field asked for.
            intent.putExtra(EXTRA_WANTS_LAT_LNG, fields.contains(Place.Field.LAT_LNG));
            if (country != null) {
                intent.putExtra(EXTRA_COUNTRY, country);
            }
            if (locationBias != null) {
                intent.putExtra(EXTRA_BIAS, new double[]{
                        locationBias.getSouthwest().latitude, locationBias.getSouthwest().longitude,
                        locationBias.getNortheast().latitude, locationBias.getNortheast().longitude});
            }
            return intent;
        }
    }
}
