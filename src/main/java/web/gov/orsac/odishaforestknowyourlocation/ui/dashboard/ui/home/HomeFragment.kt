/*
 * Shows a map screen where the user picks one location in one of three ways: GPS fixes, a place
 * search, or tapping the map. It then passes that location's coordinates to
 * ApplicationRequestActivity or shares them as a link. The chosen point is kept in selLat and
 * selLongitude. GPS updates write it in onLocationChanged, search results in onActivityResult, and
 * map taps in the onMapReady click listener, while the approve and share buttons read it; a value
 * of 0.0 in either means nothing is selected yet. isGPSEnabled switches modes: the GPS button sets
 * it and starts updates through getLocation, while the edit and search buttons clear it and stop
 * updates, so taps or search results set the point. Updates start in onResume and are removed in
 * onPause and onDestroy, and mMap must be set by onMapReady before any handler that touches the
 * map runs.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.ui.userapplication.ApplicationRequestActivity
import web.gov.orsac.odishaforestknowyourlocation.utils.LatLngInterpolator
import web.gov.orsac.odishaforestknowyourlocation.utils.MarkerAnimation
import web.gov.orsac.odishaforestknowyourlocation.utils.OnBackPressed

/**
 * Acts as its own map-ready callback, location listener and back-press handler, so `this` is what
 * getMapAsync, requestLocationUpdates and removeUpdates receive.
 */
class HomeFragment : Fragment(), OnMapReadyCallback, LocationListener, OnBackPressed {

    private lateinit var homeViewModel: HomeViewModel
    /**
     * Assigned only in onMapReady; the button, search and location handlers use it directly, so
     * they depend on the map having loaded first.
     */
    private lateinit var mMap: GoogleMap
    var currentLocationMarker: Marker? = null
    /**
     * Currently selected point; both values must be above 0.0 for approve and share to act, so 0.0
     * means no selection, and a point with a zero or negative latitude or longitude is treated the
     * same way.
     */
    private var selLat = 0.0
    private var selLongitude = 0.0
    /**
     * Coordinates taken from the hosting activity's intent extras; when both are positive,
     * onViewCreated forwards them straight to ApplicationRequestActivity.
     */
    private var setLat = 0.0
    private var setLongitude = 0.0
    /**
     * True in GPS mode, where fixes move the marker and map taps are ignored; false in manual or
     * search mode, where onLocationChanged does nothing and taps set the point.
     */
    private var isGPSEnabled = true
    /**
     * Request code that onActivityResult matches to recognise the place search result.
     */
    private val AUTO_COMPLETE_REQUEST_CODE = 1
    var MY_PERMISSIONS_REQUEST_LOCATION = 100
    /**
     * Sent as the altitude extra; replaced by a two-decimal metres value on each GPS fix and reset
     * to the not_available string when leaving GPS mode.
     */
    private var selAltitude = "Not Available"
    /**
     * Set on each getLocation call and null until then, so removeUpdates calls made before the
     * first call do nothing.
     */
    var locationManager: LocationManager? = null

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel::class.java)
        val root = inflater.inflate(R.layout.activity_maps_google, container, false)
        // The map lives in a child fragment of the inflated layout and arrives later through
        // onMapReady; if that child is not found, no map is ever delivered.
        var mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
        return root
    }

    @SuppressLint("WrongConstant", "WrongViewCast", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // GPS mode is the starting mode (isGPSEnabled starts true), so its button starts with the
        // highlight colour.
        requireView().findViewById<FloatingActionButton>(R.id.fabGPS).backgroundTintList =
                ColorStateList.valueOf(requireView().resources.getColor(R.color.form_button_text_color))
        // Switches to GPS mode: moves the highlight to this button and restarts updates through
        // getLocation, whose next fix moves the marker.
        requireView().findViewById<FloatingActionButton>(R.id.fabGPS).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.helpLayout).visibility = View.GONE
            isGPSEnabled = true
            requireView().findViewById<FloatingActionButton>(R.id.fabGPS).backgroundTintList =
                    ColorStateList.valueOf(requireView().resources.getColor(R.color.form_button_text_color))
            requireView().findViewById<FloatingActionButton>(R.id.fabEdit).backgroundTintList =
                    ColorStateList.valueOf(requireView().resources.getColor(R.color.colorAccent))
            getLocation()
        }
        // Switches to manual mode: stops GPS updates and hides the progress bar, after which
        // onMapReady's click listener puts the point where the user taps.
        requireView().findViewById<FloatingActionButton>(R.id.fabEdit).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.helpLayout).visibility = View.GONE
            requireView().findViewById<View>(R.id.progressBarGNSS).visibility = View.GONE
            locationManager?.removeUpdates(this)
            isGPSEnabled = false
            selAltitude = getString(R.string.not_available)
            requireView().findViewById<FloatingActionButton>(R.id.fabEdit).backgroundTintList =
                    ColorStateList.valueOf(requireView().resources.getColor(R.color.form_button_text_color))
            requireView().findViewById<FloatingActionButton>(R.id.fabGPS).backgroundTintList =
                    ColorStateList.valueOf(requireView().resources.getColor(R.color.colorAccent))

        }
        requireView().findViewById<FloatingActionButton>(R.id.fabSearch).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.helpLayout).visibility = View.GONE
            requireView().findViewById<View>(R.id.progressBarGNSS).visibility = View.GONE
            // isGoogleAllowed also counts this tap, so the mode change and search happen only
            // while the daily count allows; otherwise the current mode and selection stay as they
            // were.
            if (isGoogleAllowed()) {
                locationManager?.removeUpdates(this)
                isGPSEnabled = false
                selAltitude = getString(R.string.not_available)
                requireView().findViewById<FloatingActionButton>(R.id.fabEdit).backgroundTintList =
                        ColorStateList.valueOf(requireView().resources.getColor(R.color.form_button_text_color))
                requireView().findViewById<FloatingActionButton>(R.id.fabGPS).backgroundTintList =
                        ColorStateList.valueOf(requireView().resources.getColor(R.color.colorAccent))
                onSearchCalled()
            } else {
                Toast.makeText(
                        activity, "You have used up this service to a maximum number of " + "10" +
                        " per day!! Please search again later or use other method to know your Forest " +
                        "" + "Location information!!", Toast.LENGTH_SHORT
                ).show()
            }

        }
        requireView().findViewById<FloatingActionButton>(R.id.fabApprove).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.helpLayout).visibility = View.GONE
            // Works with a point from any mode; the coordinates are sent as strings and the type
            // extra is 1, the same values used for intent-supplied coordinates further down.
            if (selLat > 0.0 && selLongitude > 0.0) {
                locationManager?.removeUpdates(this)
                val requestIntent = Intent(activity, ApplicationRequestActivity::class.java)
                requestIntent.putExtra(getString(R.string.type_text), 1)
                requestIntent.putExtra(getString(R.string.latitude_text), "" + selLat)
                requestIntent.putExtra(getString(R.string.longitude_text), "" + selLongitude)
                requestIntent.putExtra("altitude", selAltitude)
                activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation)
                startActivity(requestIntent)
            } else {
                val title = getString(R.string.alert_head)
                val messageText = getString(R.string.wait_for_loc)
                openAlertDialog(messageText, title)
            }
        }
        // The road and satellite buttons are kept in opposite enabled states, so only the button
        // for the other map type can be pressed.
        requireView().findViewById<Button>(R.id.btnRoad).setOnClickListener {
            mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            requireView().findViewById<Button>(R.id.btnSatellite).isEnabled = true
            requireView().findViewById<Button>(R.id.btnRoad).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.helpLayout).visibility = View.GONE
        }
        requireView().findViewById<FloatingActionButton>(R.id.fabShare).setOnClickListener {
            // Does nothing until a point is selected; the text carries the coordinates as query
            // parameters and is sent directly with ACTION_SEND.
            if (selLat > 0.0 && selLongitude > 0.0) {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "https://maps-portal.example/" + "index.html?latitude=" + selLat + "" + "&longitude=" + selLongitude
                )
                shareIntent.type = "text/*"
                startActivity(shareIntent)
            }
        }
        requireView().findViewById<Button>(R.id.btnRoad).text =
                " " + getString(R.string.road_map) + " "
        requireView().findViewById<Button>(R.id.btnSatellite).text =
                " " + getString(R.string.satellite_map) + " "
        // Satellite starts disabled because onMapReady switches the map to satellite view.
        requireView().findViewById<Button>(R.id.btnSatellite).isEnabled = false
        requireView().findViewById<Button>(R.id.btnRoad).isEnabled = true
        requireView().findViewById<Button>(R.id.btnSatellite).setOnClickListener {
            mMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
            requireView().findViewById<Button>(R.id.btnSatellite).isEnabled = false
            requireView().findViewById<Button>(R.id.btnRoad).isEnabled = true
            requireView().findViewById<ConstraintLayout>(R.id.helpLayout).visibility = View.GONE
        }
        requireView().findViewById<ConstraintLayout>(R.id.helpLayout).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.helpLayout).visibility = View.GONE

        }
        // Hides the help overlay after 10000 ms (10 s); the try/catch covers the case where the
        // fragment's view is gone by then and requireView throws.
        Handler().postDelayed({
            try {
                requireView().findViewById<ConstraintLayout>(R.id.helpLayout).visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 10000)

        try {
            // Bundle.getDouble returns 0.0 for a missing key, so an intent without these extras
            // leaves the check below false.
            if (activity != null && activity!!.intent != null) {
                val extras = activity!!.intent.extras
                if (extras != null) {
                    setLat = extras.getDouble("selLatitude")
                    setLongitude = extras.getDouble("selLongitude")
                }
            }
            // Positive coordinates from the launching intent skip map selection and open the
            // request screen at once; altitude is still the initial text because no fix has
            // arrived yet.
            if (setLat > 0.0 && setLongitude > 0.0) {
                locationManager?.removeUpdates(this)
                val requestIntent = Intent(activity, ApplicationRequestActivity::class.java)
                requestIntent.putExtra(getString(R.string.type_text), 1)
                requestIntent.putExtra(getString(R.string.latitude_text), "" + setLat)
                requestIntent.putExtra(getString(R.string.longitude_text), "" + setLongitude)
                requestIntent.putExtra("altitude", selAltitude)
                activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation)
                startActivity(requestIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure the intent coordinates are cleared, so they count as absent.
            setLat = 0.0
            setLongitude = 0.0
        }
    }

    // Counts place searches per day, keyed by the current date
    private fun isGoogleAllowed(): Boolean {
        if (activity != null) {
            val today = Calendar.getInstance().time
            val formatter = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
            // Keying by the formatted day means each day starts from 0, while earlier days' counts
            // stay stored under their own keys.
            val todayKey = formatter.format(today)
            val sharedPref = activity!!.getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
            val editPrefs: SharedPreferences.Editor
            // The stored count is read before it is incremented, so a search is allowed while it
            // is 0..9, ten searches per day; the count rises on every allowed tap, even if the
            // search is then cancelled.
            if (sharedPref.getInt(todayKey, 0) >= 10)
                return false
            else {
                val counter: Int = sharedPref.getInt(todayKey, 0)
                editPrefs = sharedPref.edit()
                editPrefs.putInt(todayKey, counter + 1)
                editPrefs.apply()
                return true
            }
        }
        // Without an activity there are no preferences to check, so the search is refused.
        return false
    }

    /**
     * Opens the full-screen place search, limited to India and biased to the rectangle between the
     * two corners; the result comes back through onActivityResult with AUTO_COMPLETE_REQUEST_CODE.
     */
    fun onSearchCalled() {
        // Only these place fields are requested, and onActivityResult reads only LAT_LNG from
        // them.
        val fields =
                listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
        val bounds = RectangularBounds.newInstance(
                LatLng(17.765035, 81.327538), LatLng(22.670412, 87.468896)
        )
        val intent: Intent?
        try {
            intent = if (activity != null) Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.FULLSCREEN, fields
            ).setCountry("IN").setLocationBias(bounds).build(activity!!) else null
            startActivityForResult(intent, AUTO_COMPLETE_REQUEST_CODE)
        } catch (e: Exception) {
            // A failure while building or starting the search is only logged, so a tap already
            // counted by isGoogleAllowed produces no search.
            e.printStackTrace()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the place search result is handled; other request codes are ignored.
        if (requestCode == AUTO_COMPLETE_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    var found = false
                    if (data != null) {
                        val place = Autocomplete.getPlaceFromIntent(data)
                        if (place.latLng != null) {
                            // An existing marker slides to the place; the camera keeps its zoom if
                            // a point was already selected and zooms to 19 if this is the first
                            // selection.
                            if (currentLocationMarker != null) {
                                MarkerAnimation.animateMarkerToICS(
                                        currentLocationMarker, place.latLng!!, LatLngInterpolator.Spherical()
                                )
                                if (selLat > 0.0 && selLongitude > 0.0) {
                                    mMap.animateCamera(
                                            CameraUpdateFactory.newLatLng(place.latLng!!)
                                    )
                                } else {
                                    mMap.animateCamera(
                                            CameraUpdateFactory.newLatLngZoom(
                                                    place.latLng!!, 19f
                                            )
                                    )
                                }
                                found = true
                            }
                            // With no marker yet, one is created at the place and the camera zooms
                            // to 19.
                            if (!found) {
                                val icon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(
                                        R.drawable.marker5
                                )
                                currentLocationMarker = mMap.addMarker(
                                        MarkerOptions().position(place.latLng!!)
                                                .title(getString(R.string.location_label))
                                                .icon(icon)
                                )
                                found = true
                                mMap.animateCamera(
                                        CameraUpdateFactory.newLatLngZoom(
                                                place.latLng!!, 19f
                                        )
                                )
                            }
                            // The selection changes only when the place has coordinates.
                            selLat = place.latLng!!.latitude
                            selLongitude = place.latLng!!.longitude
                        }
                    }
                    // found stays false when data is null or the place has no coordinates, which
                    // shows the not-available toast.
                    if (!found) {
                        Toast.makeText(
                                activity, getString(R.string.search_not_available), Toast.LENGTH_LONG
                        ).show()
                    }
                }
                AutocompleteActivity.RESULT_ERROR -> {
                    // The error status message from the search is shown as a toast.
                    val status: Status = Autocomplete.getStatusFromIntent(data!!)
                    Toast.makeText(
                            activity, "Error: " + status.statusMessage, Toast.LENGTH_LONG
                    ).show()

                }
                // Cancelling leaves mode and selection unchanged.
                Activity.RESULT_CANCELED -> {
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onLocationChanged(location: Location) {
        // Fixes are ignored outside GPS mode, even though updates can still arrive because
        // onResume calls getLocation in any mode.
        if (isGPSEnabled) {
            requireView().findViewById<View>(R.id.progressBarGNSS).visibility = View.GONE
            val latLng = LatLng(location.latitude, location.longitude)
            // Altitude is formatted to two decimals in the default locale, e.g. 123.456 gives
            // 123.46 where the locale uses a point as decimal separator.
            selAltitude = "" + String.format("%.2f", location.altitude)
            // The first fix creates the marker and zooms to 19; later fixes slide it and pan,
            // keeping the user's zoom once a point exists.
            if (currentLocationMarker != null) {
                MarkerAnimation.animateMarkerToICS(
                        currentLocationMarker,
                        latLng,
                        LatLngInterpolator.Spherical()
                )
                if (selLat > 0.0 && selLongitude > 0.0) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng))
                } else {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19f))
                }
                selLat = location.latitude
                selLongitude = location.longitude
            } else {
                // Errors while creating the marker are logged and leave the selection unchanged.
                try {
                    val icon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(
                            R.drawable.marker5
                    )
                    currentLocationMarker = mMap.addMarker(
                            MarkerOptions().position(latLng)
                                    .title(getString(R.string.location_label))
                                    .icon(icon)
                    )
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19f))
                    selLat = location.latitude
                    selLongitude = location.longitude
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Starts GPS updates when both location permissions are granted and the GPS provider is on;
     * otherwise it shows a dialog leading to location settings or asks for the permissions.
     */
    private fun getLocation() {
        // This cast throws if context is null, so it works only while the fragment is attached.
        locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (activity != null) {
            if (ContextCompat.checkSelfPermission(
                            activity!!, Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                            requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (locationManager != null) {
                    if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // Requests GPS fixes every 3000 ms (3 s) with a 0 m minimum distance, so
                        // fixes keep coming even when the device has not moved.
                        locationManager!!.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, 3000L, 0f, this
                        )
                    } else {
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage("Please enable GPS service to find current location.Please click OK to go to location services settings to let you do so.").setPositiveButton(
                                getString(R.string.ok_text)
                        ) { dialog: DialogInterface, _: Int ->
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            dialog.dismiss()
                        }
                        val alertDialog = builder.create()
                        alertDialog.show()
                        builder.setCancelable(true)
                    }
                }

            } else {
                // When Android reports that a rationale should be shown, no request is made and
                // nothing is shown; otherwise both permissions are requested with
                // MY_PERMISSIONS_REQUEST_LOCATION.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this.context as Activity, Manifest.permission.ACCESS_FINE_LOCATION
                        ) || ActivityCompat.shouldShowRequestPermissionRationale(
                                this.context as Activity, Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                ) {
                } else {
                    if (activity != null) {
                        ActivityCompat.requestPermissions(
                                activity!!, arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        ), MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                }
            }
        }
    }

    /**
     * Stops updates while the fragment is not in the foreground; onResume starts them again.
     */
    override fun onPause() {
        super.onPause()
        locationManager?.removeUpdates(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the settings screen or the permission dialog
        // tries again to start GPS.
        getLocation()
    }

    /**
     * Non-cancellable notice with only an OK button; nothing is shown when the fragment has no
     * activity.
     */
    private fun openAlertDialog(messageText: String, titleText: String) {
        val builder = if (activity != null) androidx.appcompat.app.AlertDialog.Builder(activity!!) else null
        builder?.setMessage(messageText)?.setCancelable(false)?.setPositiveButton(
                getString(R.string.ok_text)
        ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        val alertDialog = builder?.create()
        alertDialog?.setTitle(titleText)
        alertDialog?.show()
    }

    /**
     * Back press asks for confirmation; Proceed finishes the whole hosting activity and Cancel
     * only closes the dialog.
     */
    override fun onBackPressed() {
        val messageText = getString(R.string.logout_text)
        val title = getString(R.string.exit_head)
        openExitDialog(messageText, title)
    }

    private fun openExitDialog(messageText: String, titleText: String) {
        val builder = if (activity != null) androidx.appcompat.app.AlertDialog.Builder(activity!!) else null
        builder?.setMessage(messageText)?.setCancelable(false)?.setPositiveButton(
                getString(R.string.proceed_text)
        ) { _, _ ->
            activity?.finish()
        }?.setNegativeButton(
                getString(R.string.cancel_text)
        ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        val alertDialog = builder?.create()
        alertDialog?.setTitle(titleText)
        alertDialog?.show()
    }

    /**
     * Called for whichever provider is turned off while updates are registered; only GPS is
     * requested here, and the OK button opens location settings.
     */
    override fun onProviderDisabled(provider: String) {
        //GPS provider is turned off
        val builder = AlertDialog.Builder(activity)
        builder.setMessage("Please enable GPS service to find current location.Please click OK to " + "go to location services settings to let you do so.").setPositiveButton(
                getString(R.string.ok_text)
        ) { dialog, _ ->
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            dialog.dismiss()
        }
        val alertDialog = builder.create()
        alertDialog.show()
        builder.setCancelable(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        locationManager?.removeUpdates(this)
    }

    /**
     * Only logged; status changes do not affect the selection.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        Log.i("TAG", "Provider $provider has now status: $status")
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Fixed starting camera position at zoom 19, shown before any fix or selection.
        val mapCenter = LatLng(20.3075, 85.8112)
        val icon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker5)
        // A marker is added here only when one already exists, so on a first load the marker comes
        // from the first fix, search result or tap.
        if (currentLocationMarker != null) {
            currentLocationMarker = mMap.addMarker(
                    MarkerOptions().position(mapCenter).title("My Forest Location").icon(icon)
            )
        }
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, 19f))
        mMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
        // Taps set the point only outside GPS mode; the old marker is removed and a new one is
        // added in its place rather than moved.
        googleMap.setOnMapClickListener { pos ->
            if (!isGPSEnabled) {
                selLat = pos.latitude
                selLongitude = pos.longitude
                currentLocationMarker?.remove()
                currentLocationMarker = mMap.addMarker(
                        MarkerOptions().position(pos).title(getString(R.string.location_label))
                                .icon(icon)
                )
            }
        }
    }
}
