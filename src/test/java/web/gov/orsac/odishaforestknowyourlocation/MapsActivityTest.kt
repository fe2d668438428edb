/*
 * Tests the standalone map screen, which is opened with coordinates in its intent extras. It
 * covers the point and its info window, map-type switching, the navigation hand-off, GPS, edit and
 * search moves of the marker, approval, bad coordinates, and the lifecycle of GPS updates. Each
 * test builds the activity and then drains the main looper so that map callbacks and dialogs
 * settle. Positions are read straight from the activity's marker, and messages from the latest
 * dialog ShadowDialog recorded.
 */
package web.gov.orsac.odishaforestknowyourlocation

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.pm.ResolveInfo
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import web.gov.orsac.odishaforestknowyourlocation.ui.maps.MapsActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.userapplication.ApplicationRequestActivity

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PatiaGeocoder::class])
class MapsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Setup runs create through resume; the extra idle lets posted work, such as the map-ready
     * callback, run before the caller inspects the screen.
     */
    private fun open(intent: Intent): MapsActivity =
        Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun MapsActivity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Not rounded: the asserted values come straight from the intent, a simulated fix, the camera
     * target or the geocoder.
     */
    private fun MapsActivity.at() = marker.position.let { it.latitude to it.longitude }
    /**
     * Reads the latest dialog even after it has been dismissed, and throws if that dialog is not
     * an androidx AlertDialog.
     */
    private fun message() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Job 14: the report's point with its info window, info toggle, road/satellite, navigate, GPS/edit/search, approve. */
    @Test
    fun reportPointInfoWindowModesNavigateAndApprove() {
        // Granted before opening; the last test shows that without the grant the screen asks for
        // permission instead of listening.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // type 2, together with the district, village, plot and forest block extras, feeds the
        // marker and its info window.
        val maps = open(Intent().putExtra("latitude", "20.37").putExtra("longitude", "85.74").putExtra("type", 2)
            .putExtra("district", "Khordha").putExtra("village", "Chandaka").putExtra("plot_no", "112").putExtra("forestBlock", "Chandaka RF"))
        var map: GoogleMap? = null
        (maps.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(20.37 to 85.74, maps.at())

        // Each click toggles the info window and swaps the button background between
        // rounded_corner_sel (shown) and rounded_corner (hidden).
        val info = maps.findViewById<View>(R.id.btnInfo)
        info.performClick()
        assertTrue(maps.marker.isInfoWindowShown)
        assertEquals(R.drawable.rounded_corner_sel, shadowOf(info.background).createdFromResId)
        // Reads the Marker's private infoWindow field by reflection to reach the rendered view and
        // its text lines.
        val window = Marker::class.java.getDeclaredField("infoWindow").apply { isAccessible = true }.get(maps.marker) as View
        fun line(id: Int) = window.findViewById<TextView>(id).text.toString()
        assertEquals(maps.getString(R.string.district) + " Khordha", line(R.id.info_district))
        assertEquals(maps.getString(R.string.village) + " Chandaka", line(R.id.info_village))
        assertEquals(maps.getString(R.string.forest_block) + " Chandaka RF", line(R.id.info_forestblock))
        // The latitude line uses a literal "Latitude:" label rather than a string resource.
        assertEquals("Latitude: 20.37", line(R.id.info_latitude))
        info.performClick()
        assertFalse(maps.marker.isInfoWindowShown)
        assertEquals(R.drawable.rounded_corner, shadowOf(info.background).createdFromResId)

        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map!!.mapType)
        maps.click(R.id.btnRoad)
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map!!.mapType)
        maps.click(R.id.btnSatellite)
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map!!.mapType)

        // With nothing resolving the navigation intent, the click only toasts; once a resolver is
        // registered for that exact intent, the second click starts it.
        maps.click(R.id.btnNavigateTo)
        assertEquals("Navigational Tool not installed!! Please install google maps to navigate!!", ShadowToast.getTextOfLatestToast())
        // filterEquals compares action, data, type, package, component and categories but not
        // extras, so this checks the navigation target only.
        val nav = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=20.37,85.74")).setPackage("com.google.android.apps.maps")
        shadowOf(app.packageManager).addResolveInfoForIntent(nav, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.google.android.apps.maps"; name = "Navigation" } })
        maps.click(R.id.btnNavigateTo)
        assertTrue(nav.filterEquals(shadowOf(maps).nextStartedActivity))

        // GPS mode moves the marker to the fix, edit mode then moves it to the camera target on a
        // map click, and search moves it to the geocoder's point.
        maps.click(R.id.fabGPS)
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 20.61; longitude = 84.83 })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(20.61 to 84.83, maps.at())
        maps.click(R.id.fabEdit)
        map!!.moveCamera(CameraUpdateFactory.newLatLng(LatLng(20.38, 85.75)))
        maps.supportFragmentManager.findFragmentById(R.id.map)!!.requireView().performClick()
        assertEquals(20.38 to 85.75, maps.at())
        maps.click(R.id.fabSearch)
        answerPlaceSearch(maps, "Patia")
        assertEquals(20.35 to 85.82, maps.at())

        // The report gets the last marker position, with not_available as altitude because the
        // searched point carries none.
        maps.click(R.id.fabApprove)
        val report = shadowOf(maps).nextStartedActivity
        assertEquals(ApplicationRequestActivity::class.java.name, report.component!!.className)
        assertEquals("20.35", report.getStringExtra(maps.getString(R.string.latitude_text)))
        assertEquals("85.82", report.getStringExtra(maps.getString(R.string.longitude_text)))
        assertEquals(maps.getString(R.string.not_available), report.getStringExtra("altitude"))
    }

    /** Unreadable, empty or missing coordinates: the technical-issues alert, whose OK closes the map; with no point,
     *  navigate alerts the same and approve asks to wait. */
    @Test
    fun badCoordinatesAlertAndFinish() {
        // Three bad inputs: a latitude with a trailing letter, empty strings, and no extras at
        // all; each must lead to the same alerts.
        for (extras in listOf(Intent().putExtra("latitude", "20.37N").putExtra("longitude", "85.74"),
                Intent().putExtra("latitude", "").putExtra("longitude", ""), Intent())) {
            val maps = open(extras)
            assertEquals(maps.getString(R.string.technical_issues), message())
            // Kept so that its OK can be pressed after the approve and navigate alerts have been
            // shown over it.
            val alert = ShadowDialog.getLatestDialog() as AlertDialog
            // With no valid point, approve asks the user to wait, while navigate repeats the
            // technical_issues alert.
            maps.click(R.id.fabApprove)
            assertEquals(maps.getString(R.string.wait_for_loc), message())
            maps.click(R.id.btnNavigateTo)
            assertEquals(maps.getString(R.string.technical_issues), message())
            // OK on the first alert finishes the activity.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(maps.isFinishing)
        }
    }

    /** GPS mode gets fixes once the system dialog grants the permission and again after a search; leaving by back
     *  stops the updates. */
    @Test
    fun gpsUpdatesAfterGrantAndAfterSearchAndStopOnLeaving() {
        // updating is true only while this activity is registered as a GPS-provider listener on
        // the shadow LocationManager.
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        fun updating(maps: MapsActivity) = maps in gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER)
        // Permissions are not granted yet, so setup ends with a permission request and no
        // listener.
        val screen = Robolectric.buildActivity(MapsActivity::class.java,
            Intent().putExtra("latitude", "20.37").putExtra("longitude", "85.74")).setup()
        val maps = screen.get()
        // 100 is the request code the test passes back to onRequestPermissionsResult below.
        assertEquals(100, shadowOf(maps).lastRequestedPermission.requestCode)
        assertFalse(updating(maps))
        // Grants at the shadow level, then replays the system's answer by hand; after that the
        // activity listens for GPS.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        maps.onRequestPermissionsResult(100, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION),
            intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        assertTrue(updating(maps))

        // Starting a search drops the listener; choosing GPS mode after the result makes the next
        // fix move the marker again.
        maps.click(R.id.fabSearch)
        assertFalse(updating(maps))
        answerPlaceSearch(maps, "Patia")
        maps.click(R.id.fabGPS)
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 20.61; longitude = 84.83 })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(20.61 to 84.83, maps.at())

        // Back, then pause, stop and destroy, must leave no GPS listener registered.
        maps.onBackPressed()
        screen.pause().stop().destroy()
        assertFalse(updating(maps))
    }
}
