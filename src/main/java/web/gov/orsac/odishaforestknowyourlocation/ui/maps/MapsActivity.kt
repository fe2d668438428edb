/*
 * Shows one map location passed in through intent extras and lets the user move it by tapping the
 * map, by live GPS fixes or by a Places autocomplete search, then hands the chosen coordinates to
 * ApplicationRequestActivity. onCreate wires the buttons and asks for location updates. onMapReady
 * stores the map and calls getAndSetLocation, which parses the extras, places the first marker
 * and, for type 2, attaches the custom info window. Every path shares markerLat/markerLon, the
 * current marker and the two flags isGPSEnabled and isEditEnabled. Taps need GPS mode off, GPS
 * fixes need it on, and both need edit mode on. The tap, GPS and search paths remove the previous
 * marker before adding a new one and storing it in marker.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.maps

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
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

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_maps.*

import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.ui.userapplication.ApplicationRequestActivity
import web.gov.orsac.odishaforestknowyourlocation.utils.CustomInfoWindowGoogleMap
import web.gov.orsac.odishaforestknowyourlocation.utils.InfoWindowData

class MapsActivity : AppCompatActivity(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
    LocationListener {

    private var uri: Uri? = null
    private var mMap: GoogleMap? = null
    /**
     * Coordinates that approve and navigate act on; they stay 0.0 until getAndSetLocation parses
     * the extras, and a value at or below zero is treated as "no location yet".
     */
    var markerLat = 0.0
    var markerLon = 0.0
    /**
     * Set by getAndSetLocation once the map is ready, then replaced by the tap, GPS and search
     * handlers; reading it before the first assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var marker: Marker
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    var MY_PERMISSIONS_REQUEST_LOCATION = 100
    var locationManager: LocationManager? = null
    /**
     * True only after fabGPS is pressed; fabSearch and fabEdit clear it. It decides whether
     * onLocationChanged or map taps may move the marker.
     */
    var isGPSEnabled = false
    /**
     * Starts false and is set true by each of the three mode buttons, with no path here setting it
     * back. While false, taps and GPS fixes leave the marker alone, and getAndSetLocation may
     * attach the info window.
     */
    var isEditEnabled = false
    /**
     * Request code for the autocomplete screen, checked in onActivityResult.
     */
    private val AUTO_COMPLETE_REQUEST_CODE = 1
    /**
     * Sent to the request screen under "altitude". It holds a two-decimal string from each GPS fix
     * and is reset to the not_available resource when search or edit mode takes over.
     */
    private var selAltitude = "Not Available"
    private var messageTV: TextView? = null

    /**
     * Place text for searchLocation; anything from the first "https" onward is cut off before
     * geocoding.
     */
    var location: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        // The toolbar's navigation icon runs onBackPressed, so up behaves like back and ends this
        // screen the same way.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { view -> onBackPressed() }
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
        // The two map-type buttons act as a toggle: the button for the type now shown is disabled,
        // so only the other one can be pressed.
        btnRoad.setOnClickListener {
            mMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
            btnSatellite.isEnabled = true
            btnRoad.isEnabled = false
        }
        btnRoad.text = " ${getString(R.string.road_map)} "
        btnSatellite.text = " ${getString(R.string.satellite_map)} "
        // Satellite starts disabled because onMapReady switches the map to satellite.
        btnSatellite.isEnabled = false
        btnRoad.isEnabled = true
        btnSatellite.setOnClickListener {
            mMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
            btnSatellite.isEnabled = false
            btnRoad.isEnabled = true
        }
        btnNavigateTo.setOnClickListener {
            // Passes when at least one coordinate is above zero. With both at their 0.0 start
            // values, the error dialog is shown instead, and its OK finishes the activity.
            if (markerLat > 0 || markerLon > 0) {
                try {
                    navigateTo(markerLat, markerLon)
                } catch (e: Exception) {
                    e.printStackTrace()
                    exitLocation(getString(R.string.technical_issues), getString(R.string.alert_head))
                }
            } else {
                exitLocation(getString(R.string.technical_issues), getString(R.string.alert_head))
            }
        }
        // Toggles the marker's info window and swaps the button background as a selected
        // indicator; an exception here, such as marker not yet set, is only printed.
        btnInfo.setOnClickListener {
            try {
                if (marker.isInfoWindowShown) {
                    marker.hideInfoWindow()
                    btnInfo.setBackgroundResource(R.drawable.rounded_corner)
                } else {
                    btnInfo.setBackgroundResource(R.drawable.rounded_corner_sel)
                    marker.showInfoWindow()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        fabApprove.setOnClickListener {
            // Both coordinates must be above zero before the request screen opens; otherwise an
            // info dialog asks the user to wait for a location.
            if (markerLat > 0 && markerLon > 0) {
                if (locationManager != null)
                    // GPS updates stop here so that later fixes can no longer move the marker
                    // while the request screen is open.
                    locationManager!!.removeUpdates(this)
                val requestIntent = Intent(this, ApplicationRequestActivity::class.java)
                // Coordinates travel as strings, and type is sent as 1; the latitude and longitude
                // keys come from string resources, while altitude uses a literal key.
                requestIntent.putExtra(getString(R.string.type_text), 1)
                requestIntent.putExtra(getString(R.string.latitude_text), markerLat.toString())
                requestIntent.putExtra(getString(R.string.longitude_text), markerLon.toString())
                requestIntent.putExtra("altitude", selAltitude)
                // Called after startActivity, so the transition applies to this launch.
                startActivity(requestIntent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation)
            } else {
                openAlertDialog(getString(R.string.wait_for_loc), getString(R.string.alert_head))
            }
        }
        fabSearch.setOnClickListener {
            // The quota check itself spends one of the day's searches, so the count rises even if
            // the user cancels the search screen or it fails to open.
            if (isGoogleAllowed()) {
                if (locationManager != null)
                    locationManager!!.removeUpdates(this)
                // Search leaves GPS mode and enters edit mode with fabEdit highlighted, so the
                // found place acts as a manually placed point that later taps can move.
                isGPSEnabled = false
                selAltitude = getString(R.string.not_available)
                isEditEnabled = true
                fabEdit.setBackgroundTintList(
                    ColorStateList.valueOf(
                        resources.getColor(R.color.form_button_text_color)
                    )
                );
                fabGPS.setBackgroundTintList(
                    ColorStateList.valueOf(
                        resources.getColor(R.color.colorAccent)
                    )
                );
                onSearchCalled()
            } else {
                // The limit in this message is written into the text and has to match the 10
                // checked in isGoogleAllowed.
                Toast.makeText(
                    this,
                    "You have used up this service to a maximum number of ${10} per day!! Please search again later or use other method to know your Forest Location information!!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // GPS mode: onLocationChanged moves the marker to each fix, and map taps are ignored while
        // isGPSEnabled is true. Updates are requested again, as search or approve removed them.
        fabGPS.setOnClickListener {
            isGPSEnabled = true
            isEditEnabled = true
            fabGPS.setBackgroundTintList(
                ColorStateList.valueOf(
                    resources.getColor(R.color.form_button_text_color)
                )
            );
            fabEdit.setBackgroundTintList(
                ColorStateList.valueOf(
                    resources.getColor(R.color.colorAccent)
                )
            );
            // Updates are requested again on each press, because approve and search removed them.
            startLocationUpdates()
        }
        // Edit mode: map taps move the marker and GPS fixes are ignored. Altitude is reset because
        // a tapped point carries none.
        fabEdit.setOnClickListener {
            isGPSEnabled = false
            isEditEnabled = true
            selAltitude = getString(R.string.not_available)
            fabEdit.setBackgroundTintList(
                ColorStateList.valueOf(
                    resources.getColor(R.color.form_button_text_color)
                )
            );
            fabGPS.setBackgroundTintList(
                ColorStateList.valueOf(
                    resources.getColor(R.color.colorAccent)
                )
            );
        }
        // Updates begin at creation, but onLocationChanged ignores each fix until fabGPS sets
        // isGPSEnabled.
        startLocationUpdates()
    }

    /**
     * Per-day quota for Places autocomplete searches, kept in SharedPreferences under a key built
     * from the current date. Returns true and increments the counter when the search may run,
     * false when today's count has reached the limit of 10, so ten searches pass a day (counts 0
     * through 9 each allow one more). The key format follows the default locale, so a locale
     * change starts a fresh counter for the same day; old date keys are never removed.
     */
    private fun isGoogleAllowed(): Boolean {
        val today = Calendar.getInstance().time
        val formatter = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val todayStr = formatter.format(today)
        val sharedPrefs =
            this.getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        val currentCount = sharedPrefs.getInt(todayStr, 0)
        return if (currentCount >= 10) {
            false
        } else {
            // The second read returns the same stored value, so the stored count becomes one more
            // than the count checked, for example 3 becomes 4.
            val currentCount = sharedPrefs.getInt(todayStr, 0)
            val editor = sharedPrefs.edit()
            editor.putInt(todayStr, currentCount + 1)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate second call already sees the new count.
            editor.apply()
            true
        }
    }


    /**
     * A non-cancelable notice whose OK only dismisses the dialog, unlike exitLocation, whose OK
     * also finishes the activity.
     */
    private fun openAlertDialog(messageText: String, titleText: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText)
            ?.setCancelable(false)
            ?.setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->
                dialog.dismiss()
            }
        val alert = builder.create()
        alert.setTitle(titleText)
        alert.show()
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * This is where we can add markers or lines, add listeners or move the camera.
     * If Google Play services is not installed on the device, the user will be prompted to
     * install it inside the SupportMapFragment.
     * This method will only be triggered once the user has installed Google Play services and
     * returned to the app.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Users cannot zoom out past 17; the later zooms of 18 and 19 stay inside that range.
        googleMap.setMinZoomPreference(17.0f);
        mMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
        // Runs after mMap is set, because getAndSetLocation only adds the marker and camera move
        // inside mMap?.let.
        getAndSetLocation()
        // One descriptor is built here and reused for every marker placed by a tap.
        val descriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker5)
        googleMap.setOnMapClickListener { loc: LatLng ->
            if (!isGPSEnabled) {
                if (isEditEnabled) {
                    markerLat = loc.latitude
                    markerLon = loc.longitude
                    // Requires marker to have been initialised by getAndSetLocation; with edit
                    // mode on, a tap before that would throw UninitializedPropertyAccessException.
                    marker.remove()
                    // A tapped marker gets no tag, so it carries no InfoWindowData.
                    val addedMarker = googleMap.addMarker(
                        MarkerOptions()
                            .position(LatLng(markerLat, markerLon))
                            .title(getString(R.string.location_label))
                            .icon(
                                descriptor
                            )
                    )
                    // The old marker has already been removed; marker is only replaced when the
                    // map returns a new one.
                    if (addedMarker != null) {
                        marker = addedMarker
                    }
                }

            }
        }
    }


    /**
     * Builds a turn-by-turn navigation URI for the coordinates and limits the intent to the Google
     * Maps app package.
     */
    private fun navigateTo(lat: Double, lon: Double) {
        val gmmIntentUri =
            Uri.parse("google.navigation:q=${lat},${lon}")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        // resolveActivity returns null when no installed app can handle the intent. Showing a
        // toast in that case avoids the ActivityNotFoundException that startActivity would
        // otherwise throw.
        if (mapIntent.resolveActivity(packageManager) == null) {
            Toast.makeText(
                applicationContext,
                "Navigational Tool not installed!! Please install google maps to navigate!!",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            startActivity(mapIntent)
        }
    }

    private fun getAndSetLocation() {
        // Bundle.getString with a default returns "" when a key is missing, so these values are
        // null only when the intent has no extras at all.
        val latStr = intent.extras?.getString("latitude", "")
        val lonStr = intent.extras?.getString("longitude", "")
        if (latStr != null && lonStr != null) {
            if (latStr.isEmpty() && lonStr.isEmpty()) {
                exitLocation(getString(R.string.technical_issues), getString(R.string.alert_head))
            } else {
                try {
                    markerLat = latStr.toDouble()
                    markerLon = lonStr.toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                    exitLocation(
                        getString(R.string.technical_issues),
                        getString(R.string.alert_head)
                    )
                }
            }
        } else
            exitLocation(getString(R.string.technical_issues), getString(R.string.alert_head))
        // exitLocation only shows the dialog, so execution continues here. A marker is still
        // placed at the current markerLat/markerLon, 0.0 at first, until OK finishes the activity.
        val markerLocation = LatLng(markerLat, markerLon)
        val markerOptions = MarkerOptions()
        markerOptions.position(markerLocation)
        markerOptions.title("Forest Location")
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker5))
        // Each field takes its extra under the caller's key and falls back to "" when that key is
        // absent; CustomInfoWindowGoogleMap reads this object from the marker tag.
        val infoWindowData = InfoWindowData()
        infoWindowData.district = intent.extras?.getString("district", "")
        infoWindowData.cdblock = intent.extras?.getString("cd_block", "")
        infoWindowData.tehsil = intent.extras?.getString("tehsil", "")
        infoWindowData.village = intent.extras?.getString("village", "")
        infoWindowData.grampanchayat = intent.extras?.getString("gp", "")
        infoWindowData.plotno = intent.extras?.getString("plot_no", "")
        infoWindowData.khatano = intent.extras?.getString("khataNo", "")
        infoWindowData.policestation = intent.extras?.getString("policestation", "")
        infoWindowData.forestdivision = intent.extras?.getString("forest_diivision", "")
        infoWindowData.forestrange = intent.extras?.getString("forest_range", "")
        infoWindowData.forestsection = intent.extras?.getString("forest_section", "")
        infoWindowData.forestbeat = intent.extras?.getString("forest_beat", "")
        infoWindowData.forestblock = intent.extras?.getString("forestBlock", "")
        infoWindowData.latitude = intent.extras?.getString("latitude", "")
        infoWindowData.longitude = intent.extras?.getString("longitude", "")
        infoWindowData.forestType = intent.extras?.getString("forestType", "")
        infoWindowData.thanaNo = intent.extras?.getString("thanaNo", "")
        infoWindowData.insideForestBlock = intent.extras?.getString("forestBlockInside", "")
        infoWindowData.forestCircle = intent.extras?.getString("forestCircle", "")
        infoWindowData.crowdistance = intent.extras?.getString("fbDistance", "")
        infoWindowData.forestdistance = intent.extras?.getString("fbRoadDistance", "")
        infoWindowData.policedistance = intent.extras?.getString("policeDist", "")
        infoWindowData.owner = intent.extras?.getString("owner", "")
        infoWindowData.landType = intent.extras?.getString("landType", "")
        infoWindowData.nearestPS = intent.extras?.getString("nearestPS", "")
        infoWindowData.areaHa = intent.extras?.getString("areaHa", "")
        // Nothing is drawn when the map is not ready yet, which is why onMapReady calls this only
        // after storing mMap.
        mMap?.let {
            val addedMarker = it.addMarker(markerOptions)
            if (addedMarker != null) {
                marker = addedMarker
            }
            // A missing "type" extra counts as 2. With no extras at all, type is null and the info
            // window is skipped.
            val type = intent.extras?.getInt("type", 2)
            if (type == 2) {
                // The info window is attached only before any mode button has been pressed; after
                // that, the marker gets neither tag nor adapter from here.
                if (!isEditEnabled) {
                    marker.tag = infoWindowData
                    val customInfoWindow = CustomInfoWindowGoogleMap(this, marker)
                    it.setInfoWindowAdapter(customInfoWindow) // Set custom InfoWindow Adapter
                }
            }
            // moveCamera centres the camera at once, and the animation then zooms to 18.
            it.moveCamera(CameraUpdateFactory.newLatLng(markerLocation))
            it.animateCamera(CameraUpdateFactory.zoomTo(18.0f))
        }
    }

    /**
     * Used when the passed coordinates are missing or unreadable; the OK button closes the dialog
     * and finishes the activity.
     */
    private fun exitLocation(messageText: String, titleText: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText)
            ?.setCancelable(false)
            ?.setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
        val alert = builder.create()
        alert.setTitle(titleText)
        alert.show()
    }

    /**
     * Re-runs getAndSetLocation, which adds another marker at the coordinate from the extras and
     * re-centres the camera. Returning true consumes the click, so the map's default behaviour of
     * opening the info window and centring is skipped.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        getAndSetLocation()
        return true
    }

    override fun onLocationChanged(location: Location) {
        if (isGPSEnabled) {
            // A fix moves the marker only in GPS mode with edit mode on.
            if (isEditEnabled) {
                val markerLocation = LatLng(location.latitude, location.longitude)

                // Formats with the default locale, so 123.456 m becomes "123.46", and in some
                // locales the separator is a comma.
                selAltitude = String.format("%.2f", location.altitude)
                val descriptor =
                    BitmapDescriptorFactory.fromResource(R.drawable.marker5)
                mMap?.let {
                    try {
                        // Removal is attempted without a guard; if marker was never set, the
                        // exception is swallowed and a new marker is still added.
                        marker.remove()
                    } catch (e: Exception) {

                    }
                    val addedMarker = it.addMarker(
                        MarkerOptions()
                            .position(markerLocation)
                            .title(getString(R.string.location_label))
                            .icon(
                                descriptor
                            )
                    )
                    if (addedMarker != null) {
                        marker = addedMarker
                    }
                    it.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            markerLocation,
                            19.0f
                        )
                    )
                    // The coordinates are only taken over while the map exists, so fixes that
                    // arrive before onMapReady change nothing.
                    markerLat = location.latitude
                    markerLon = location.longitude
                }
            }
        }
    }

    /**
     * Updates are only requested when both coarse and fine permissions are already granted. After
     * the permission dialog, onRequestPermissionsResult starts them once both are granted.
     */
    private fun startLocationUpdates() {
        // The service is fetched again on each call and replaces the stored reference.
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (locationManager == null) {
                return
            }
            if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Uses only the GPS provider, with a 3000 ms minimum interval and 0 m minimum
                // distance, so fixes can arrive every three seconds even when the device is still.
                locationManager!!.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    3000L,
                    0f,
                    this
                )
            } else {
                // When GPS is off, no updates are requested. After returning from the settings
                // screen, another call such as pressing fabGPS is needed to start them.
                val alertDialogBuilder =
                    android.app.AlertDialog.Builder(this)
                alertDialogBuilder.setMessage("Please enable GPS service to find current location.Please click OK to go to location services settings to let you do so.")
                    .setPositiveButton("OK") { dialog, _ ->
                        startActivity(
                            Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS
                            )
                        )
                        dialog.dismiss()
                    }
                val alertDialog: android.app.AlertDialog = alertDialogBuilder.create()
                alertDialog.show()
                alertDialogBuilder.setCancelable(true)
            }
        } else {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                ||
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both permissions are requested together, and every result must be granted, so granting
        // coarse alone does not start updates.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            startLocationUpdates()
        }
    }

    // Leaving by back or up also stops the GPS updates, as approve and search do.
    override fun onDestroy() {
        super.onDestroy()
        locationManager?.removeUpdates(this)
    }

    /**
     * Opens the full-screen Places autocomplete; the chosen place comes back through
     * onActivityResult.
     */
    fun onSearchCalled() {
        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        val fields = Arrays.asList(
            Place.Field.ID,
            Place.Field.NAME,
            Place.Field.ADDRESS,
            Place.Field.LAT_LNG
        )
        val lat1 = 17.765035 //latitude of south west corner
        val lon1 = 81.327538 // longitude  of southwest corner
        val lat2 = 22.670412 //latitude of northeast corner
        val lon2 = 87.468896 // longitude of northeast corner
        // The rectangle only biases results toward that area, while setCountry limits them to
        // India.
        val odsRect = RectangularBounds.newInstance(
            LatLng(lat1, lon1), LatLng(lat2, lon2)
        )
        // Start the autocomplete intent.
        try {
            val intent = Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields
            ).setCountry("IN")
                .setLocationBias(odsRect)
                .build(this)
            // The result is delivered to onActivityResult with AUTO_COMPLETE_REQUEST_CODE.
            startActivityForResult(intent, AUTO_COMPLETE_REQUEST_CODE)
        } catch (e: Exception) {
            // If building or launching the intent fails, the error is only printed; the day's
            // quota slot has already been counted.
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AUTO_COMPLETE_REQUEST_CODE) {
            // fabEdit is highlighted for every result from the search screen, including a
            // cancelled one.
            fabEdit.setBackgroundTintList(
                ColorStateList.valueOf(
                    resources.getColor(R.color.form_button_text_color)
                )
            );
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    Toast.makeText(
                        this, getString(R.string.search_not_available),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // The place carries the LAT_LNG field because onSearchCalled asked for it.
                    val place = Autocomplete.getPlaceFromIntent(data)
                    val latLng = place.latLng
                    mMap?.let {
                        if (latLng != null) {
                            val markerLocation = LatLng(
                                latLng.latitude,
                                latLng.longitude
                            )
                            val descriptor =
                                BitmapDescriptorFactory.fromResource(R.drawable.marker5)
                            try {
                                marker.remove()
                            } catch (e: Exception) {

                            }
                            val addedMarker = it.addMarker(
                                MarkerOptions()
                                    .position(markerLocation)
                                    .title(getString(R.string.location_label))
                                    .icon(
                                        descriptor
                                    )
                            )
                            if (addedMarker != null) {
                                marker = addedMarker
                            }
                            it.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    markerLocation,
                                    19.0f
                                )
                            )
                            // Updating these coordinates makes approve and navigate act on the
                            // searched place.
                            markerLat = latLng.latitude
                            markerLon = latLng.longitude
                        } else {
                            Toast.makeText(
                                this, getString(R.string.search_not_available),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } ?: run {
                        Toast.makeText(
                            this, getString(R.string.search_not_available),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                val status = Autocomplete.getStatusFromIntent(data!!)
                Toast.makeText(
                    this,
                    "Error: " + status.statusMessage,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        // Only logs the provider's new status.
        Log.i("TAG", "Provider $provider has now status: $status")
    }

    /**
     * Geocodes the location text to at most one address and drops a marker there.
     * markerLat/markerLon and marker are left unchanged, so approve still uses the earlier point.
     */
    fun searchLocation() {
        var addressList: List<Address?>? = null
        if (location != "") {
            val geocoder = Geocoder(this)
            try {
                // Text followed by a pasted https link keeps only the part before the link, and
                // that part is what gets geocoded.
                location = location.split("https").get(0)
                addressList = geocoder.getFromLocationName(location, 1)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val address = addressList!![0]
            val latLng = LatLng(address!!.latitude, address.longitude)
            mMap!!.addMarker(MarkerOptions().position(latLng).title(location))
            mMap!!.animateCamera(CameraUpdateFactory.newLatLng(latLng))
            // Shows the found address's latitude and longitude separated by a space.
            Toast.makeText(
                applicationContext,
                address.latitude.toString() + " " + address.longitude, Toast.LENGTH_LONG
            ).show()
        } else {
            Toast.makeText(
                applicationContext,
                "provide location",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
