// Stand-in for com.google.android.libraries.places.widget.model.AutocompleteActivityMode (Places SDK). The stand-in
// AutocompleteActivity looks the same in both modes.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
