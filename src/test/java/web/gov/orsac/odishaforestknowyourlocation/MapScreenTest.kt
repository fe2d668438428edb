/*
 * Exercises the map tab of the dashboard, which is HomeFragment's embedded map: GPS and edit
 * modes, map-type buttons, share and report actions, and the daily place-search limit. Properties
 * initialise in declaration order, so location permissions are granted before the activity is
 * built, and init captures the GoogleMap. PatiaGeocoder answers every name lookup with 20.35,
 * 85.82. The helpers feed GPS fixes into the shadow LocationManager and read the marker rounded to
 * six decimals.
 */
package web.gov.orsac.odishaforestknowyourlocation

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.KYLActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.home.HomeFragment
import web.gov.orsac.odishaforestknowyourlocation.ui.maps.MapsActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.userapplication.ApplicationRequestActivity

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PatiaGeocoder::class])
class MapScreenTest {
    /**
     * This must run before main below is built, so that the fragment starts with location access
     * already granted.
     */
    private val app = RuntimeEnvironment.getApplication().also {
        shadowOf(it).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
    }
    private val main = Robolectric.buildActivity(KYLActivity::class.java, Intent().putExtra("isloggedIn", false)).setup().get()
    /**
     * Right after setup, the home screen is the nav host's primary fragment; the cast fails if the
     * start destination changes.
     */
    private val home = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment as HomeFragment
    private val mapFragment = home.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
    /**
     * Assigned by the getMapAsync callback in init; reading it before that callback has run
     * throws.
     */
    private lateinit var map: GoogleMap

    init {
        mapFragment.getMapAsync { map = it }
        // getMapAsync delivers its callback through the main looper, so idling here makes sure map
        // is set before any test body runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> view(id: Int) = home.requireView().findViewById<T>(id)
    private fun click(id: Int) = view<View>(id).performClick()
    private fun tint(id: Int) = view<FloatingActionButton>(id).backgroundTintList!!.defaultColor
    /**
     * Rounds to six decimals so pairs compare equal to literal coordinates; for example,
     * 20.3700000001 gives 20370000 / 1e6 = 20.37.
     */
    private fun marker() = home.currentLocationMarker!!.position.let { Math.round(it.latitude * 1e6) / 1e6 to Math.round(it.longitude * 1e6) / 1e6 }
    /**
     * The shadow hands the Location to the registered listeners, and idling runs the fragment's
     * handlers; alt defaults to 0.0.
     */
    private fun fix(lat: Double, lng: Double, alt: Double = 0.0) {
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; altitude = alt })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the recorded intent, then clears the queue, so each call sees only activities
     * started since the previous call; returns null if none was started.
     */
    private fun started() = shadowOf(main).nextStartedActivity.also { shadowOf(main).clearNextStartedActivities() }

    /**
     * Presses approve, checks that it opens the report screen with type 1, and returns the
     * latitude, longitude and altitude extras.
     */
    private fun report(): Triple<String?, String?, String?> {
        click(R.id.fabApprove)
        val report = started()
        assertEquals(ApplicationRequestActivity::class.java.name, report.component!!.className)
        assertEquals(1, report.getIntExtra(main.getString(R.string.type_text), 0))
        return Triple(report.getStringExtra(main.getString(R.string.latitude_text)),
            report.getStringExtra(main.getString(R.string.longitude_text)), report.getStringExtra("altitude"))
    }

    /** Job 4: GPS fix and edit-mode tap place the marker; road/satellite; share and approve use the marker. */
    @Test
    fun gpsFixOrTapPlacesMarkerForShareAndApprove() {
        // Before any fix there is no marker, so approve shows the wait_for_loc alert and starts
        // nothing.
        click(R.id.fabApprove)
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.wait_for_loc), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertNull(started())

        // An altitude of 123.456 reaches the report as "123.46", two decimals; latitude and
        // longitude keep the form they were given.
        fix(20.37, 85.74, 123.456)
        assertEquals(20.37 to 85.74, marker())
        assertEquals(Triple("20.37", "85.74", "123.46"), report())

        // Satellite is the default map type; each type button disables itself once chosen and
        // enables the other.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        click(R.id.btnRoad)
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType)
        assertTrue(view<View>(R.id.btnSatellite).isEnabled && !view<View>(R.id.btnRoad).isEnabled)
        click(R.id.btnSatellite)
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType)
        assertTrue(!view<View>(R.id.btnSatellite).isEnabled && view<View>(R.id.btnRoad).isEnabled)

        // The active mode's button is tinted form_button_text_color and the other colorAccent;
        // switching to edit swaps the two tints.
        val active = main.getColor(R.color.form_button_text_color)
        assertEquals(active, tint(R.id.fabGPS))
        click(R.id.fabEdit)
        assertEquals(active, tint(R.id.fabEdit))
        assertEquals(main.getColor(R.color.colorAccent), tint(R.id.fabGPS))
        // In edit mode, a click on the map view places the marker at the camera target, and a
        // later GPS fix no longer moves it.
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(20.61, 84.83)))
        mapFragment.requireView().performClick()
        fix(20.37, 85.74)
        assertEquals(20.61 to 84.83, marker())

        // Share sends an ACTION_SEND text link built from the marker's coordinates, not from the
        // last GPS fix.
        click(R.id.fabShare)
        val share = started()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://maps-portal.example/index.html?latitude=20.61&longitude=84.83", share.getStringExtra(Intent.EXTRA_TEXT))
        // A tapped point has no altitude, so the report gets the not_available string.
        assertEquals(Triple("20.61", "84.83", main.getString(R.string.not_available)), report())
    }

    /** The place search moves the marker from a GPS fix; its daily count allows ten a day, as its message says,
     *  shared with MapsActivity. */
    @Test
    fun placeSearchMovesMarkerAndQuotaAllowsTenADay() {
        // A search result replaces a marker that a GPS fix placed.
        fix(20.61, 84.83)
        click(R.id.fabSearch)
        answerPlaceSearch(main, "Patia")
        assertEquals(20.35 to 85.82, marker())
        assertEquals("20.35", report().first)

        // The first search plus these nine make ten starts of the search activity; the eleventh is
        // refused with a toast.
        repeat(9) {
            click(R.id.fabSearch)
            assertEquals(AutocompleteActivity::class.java.name, started().component!!.className)
        }
        click(R.id.fabSearch)
        assertNull(started())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have used up this service to a maximum number of 10"))

        // MapsActivity reads the same daily count, so its search is refused too and a second toast
        // is counted.
        val maps = Robolectric.buildActivity(MapsActivity::class.java,
            Intent().putExtra("latitude", "20.37").putExtra("longitude", "85.74")).setup().get()
        maps.findViewById<View>(R.id.fabSearch).performClick()
        assertNull(shadowOf(maps).nextStartedActivity)
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
