// Stand-in for com.google.android.libraries.places.widget.AutocompleteActivity (Places SDK). A text field and a
// search button, built in code; the text is looked up with android.location.Geocoder, keeping only addresses in the
// requested country (when an address names one) and preferring one inside the bias area. A hit finishes with
// RESULT_OK and the Place, none with RESULT_ERROR and a Status; back leaves RESULT_CANCELED. Declared in the app's
// manifest.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.List;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    private static final int MAX_RESULTS = 5;

    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        query = new EditText(this);
        query.setSingleLine(true);
        query.setHint("Search");
        Button search = new Button(this);
        search.setText("Search");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(query.getText().toString().trim());
            }
        });
        root.addView(query, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void search(final String text) {
        if (text.isEmpty()) {
            return;
        }
        Geocoder geocoder = new Geocoder(this);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(text, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishWith(text, pick(addresses), "");
                        }
                    });
                }

                @Override
                public void onError(final String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishWith(text, null, " (" + errorMessage + ")");
                        }
                    });
                }
            });
        } else {
            try {
                finishWith(text, pick(geocoder.getFromLocationName(text, MAX_RESULTS)), "");
            } catch (IOException e) {
                finishWith(text, null, " (" + e.getMessage() + ")");
            }
        }
    }

    private void finishWith(String text, Address address, String reason) {
        if (isFinishing()) {
            return;
        }
        if (address != null) {
            LatLng latLng = getIntent().getBooleanExtra(Autocomplete.EXTRA_WANTS_LAT_LNG, false)
                    ? new LatLng(address.getLatitude(), address.getLongitude()) : null;
            // Only the position goes back. ID, NAME and ADDRESS asked for in the field list are
            // dropped, though the SDK's Place carries each requested field.
            setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, new Place(latLng)));
        } else {
            setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS,
                    new Status("No place found for \"" + text + "\"" + reason)));
        }
        finish();
    }

    /** Of the addresses with a position in the requested country, the first inside the bias area, else the first. */
    private Address pick(List<Address> addresses) {
        if (addresses == null) {
            return null;
        }
        String country = getIntent().getStringExtra(Autocomplete.EXTRA_COUNTRY);
        double[] bias = getIntent().getDoubleArrayExtra(Autocomplete.EXTRA_BIAS);
        Address first = null;
        for (Address address : addresses) {
            // An address with no country code is kept even when a country was asked for, where the
            // Places SDK's country setting keeps only places in that country.
            if (!address.hasLatitude() || !address.hasLongitude() || (country != null
                    && address.getCountryCode() != null && !country.equalsIgnoreCase(address.getCountryCode()))) {
                continue;
            }
            if (bias == null || (address.getLatitude() >= bias[0] && address.getLongitude() >= bias[1]
                    && address.getLatitude() <= bias[2] && address.getLongitude() <= bias[3])) {
                return address;
            }
            if (first == null) {
                first = address;
            }
        }
        return first;
    }
}
