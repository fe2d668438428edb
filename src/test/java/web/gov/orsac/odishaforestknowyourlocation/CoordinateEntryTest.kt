/*
 * Tests the coordinate entry screen of KYLActivity: picking a village through the district, block,
 * GP and village pickers, typing degrees, minutes and seconds, and taking a GPS fix. It also
 * checks the intents that the report, navigation and map buttons start. start grants location,
 * enables the GPS provider, opens nav_home and waits for the district list. The helpers entry,
 * view, type and shown reach the six coordinate fields. click presses a button and returns the
 * activity it started, or null when it only alerted.
 */
package web.gov.orsac.odishaforestknowyourlocation

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import androidx.navigation.findNavController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.KYLActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.maps.MapsActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.userapplication.ApplicationRequestActivity

/** Job 5: coordinate entry (KYLMainFragment on nav_home) and the degree/minute/second rules it rests on. */
@RunWith(RobolectricTestRunner::class)
class CoordinateEntryTest {
    @get:Rule val server = StubServerRule()
    private lateinit var main: KYLActivity
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Latitude then longitude, each as degrees, minutes and seconds, so shown()[0] is latitude
     * degrees and shown()[3] is longitude degrees.
     */
    private val fields = listOf(R.id.latitudeDegree, R.id.latitudeMin, R.id.latitudeSec,
        R.id.longitudeDeg, R.id.longitudeMin, R.id.longitudeSec)

    @Before
    fun start() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        installMapsApp()
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        main = Robolectric.buildActivity(KYLActivity::class.java).setup().get()
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_home)
        // the district list has come from the geo server once the district picker has its listener
        waitFor("district list") { entry()?.findViewById<View>(R.id.btnDistrict)?.hasOnClickListeners() == true }
    }

    private fun entry(): View? =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.fragments?.firstOrNull()?.view

    private fun view(id: Int): View = entry()!!.findViewById(id)
    private fun type(vararg values: String) = fields.zip(values).forEach { (id, v) -> (view(id) as EditText).setText(v) }
    private fun shown() = fields.map { (view(it) as EditText).text.toString() }
    private fun click(id: Int): Intent? {
        view(id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return shadowOf(main).nextStartedActivity
    }

    /** Opens a picker and taps the named row of the SpinnerDialog it shows. */
    private fun pick(id: Int, item: String) {
        // A picker may still be disabled right after the choice above it, so this waits until it
        // is enabled.
        waitFor("picker $item") { view(id).isEnabled }
        view(id).performClick()
        val list = find(shownDialog()!!.window!!.decorView)!!
        // Rows are matched by the adapter's item, so only the shown name is needed; first throws
        // if no row has it.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == item }
        list.performItemClick(null, position, position.toLong())
    }

    /**
     * Searches the dialog's view tree depth-first and returns the first ListView.
     */
    private fun find(v: View): ListView? = v as? ListView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    @Test
    fun villagePickedFromGeoServerGoesToReportNavigationAndMap() {
        pick(R.id.btnDistrict, "Khordha")
        pick(R.id.btnBlock, "Bhubaneswar")
        pick(R.id.btnGP, "Chandaka")
        pick(R.id.btnVillage, "Chandaka")
        waitFor("village point") { shown()[0] == "20" }
        // Chandaka village lies at 20.37, 85.74
        assertEquals(listOf("20", "22", "85", "44"), shown().slice(listOf(0, 1, 3, 4)))

        val report = click(R.id.btnRequestDetails)!!
        assertEquals(ApplicationRequestActivity::class.java.name, report.component!!.className)
        val lat = report.getStringExtra(app.getString(R.string.latitude_text))!!
        val lon = report.getStringExtra(app.getString(R.string.longitude_text))!!
        assert(lat.matches(Regex("\\d+\\.\\d+")) && lon.matches(Regex("\\d+\\.\\d+"))) { "$lat,$lon" }
        // The tolerance is one second of arc, 1/3600 of a degree.
        assertEquals(20.37, lat.toDouble(), 1 / 3600.0)
        assertEquals(85.74, lon.toDouble(), 1 / 3600.0)
        assertEquals(1, report.getIntExtra(app.getString(R.string.type_text), 0))

        val nav = click(R.id.btnNavigateTo)!!
        assertEquals("google.navigation:q=$lat,$lon", nav.dataString)
        assertEquals("com.google.android.apps.maps", nav.`package`)

        val map = click(R.id.btnViewOnMap)!!
        assertEquals(MapsActivity::class.java.name, map.component!!.className)
        assertEquals(1, map.getIntExtra("type", 0))
        assertEquals(lat, map.getStringExtra("latitude"))
        assertEquals(lon, map.getStringExtra("longitude"))
    }

    @Test
    fun degreesMinutesSecondsToDecimalAndBack() {
        // degrees are required
        type("", "10", "", "85", "", "")
        // null means no activity was started, because the screen alerted instead.
        assertNull(click(R.id.btnRequestDetails))
        assertEquals(app.getString(R.string.location_entry_required), dialogMessage())
        shownDialog()!!.dismiss()

        // a field holding only a point or a sign is no number: each button alerts as for an empty one
        for ((button, alert) in listOf(R.id.btnRequestDetails to R.string.location_entry_required,
                R.id.btnNavigateTo to R.string.navigation_loc_na, R.id.btnViewOnMap to R.string.view_loc_na)) {
            // A lone "-" in latitude degrees and a lone "." in longitude seconds, with valid
            // longitude degrees, must each count as no number.
            type("-", "", "", "85", "", ".")
            assertNull(click(button))
            assertEquals(app.getString(alert), dialogMessage())
            shownDialog()!!.dismiss()
        }

        // blank minutes and seconds count as zero
        type("20", "", "", "85", "", "")
        // 20 degrees with blank minutes and seconds gives 20 + 0/60 + 0/3600, shown as "20.0".
        assertEquals("20.0", click(R.id.btnRequestDetails)!!.getStringExtra(app.getString(R.string.latitude_text)))

        // no GPS fix yet
        assertNull(click(R.id.btnGPS))
        assertEquals(app.getString(R.string.location_not_available), dialogMessage())
        shownDialog()!!.dismiss()

        // a fix is shown in whole seconds, and goes on as decimal degrees with its altitude
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            // 0.2961 × 60 = 17.766 gives 17 minutes, and 0.766 × 60 = 45.96 gives 45 seconds, so
            // the fraction is dropped, not rounded. Likewise 0.8245 × 60 = 49.47 gives 49, and
            // 0.47 × 60 = 28.2 gives 28.
            latitude = 20.2961; longitude = 85.8245; altitude = 45.678; time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // Idling delivers the simulated fix before btnGPS is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        click(R.id.btnGPS)
        assertEquals(listOf("20", "17", "45", "85", "49", "28"), shown())
        val report = click(R.id.btnRequestDetails)!!
        // The decimal is rebuilt from the shown whole seconds, about 20.29583, not the fix's
        // 20.2961; a 1e-9 tolerance tells the two apart.
        assertEquals(20 + 17 / 60.0 + 45 / 3600.0, report.getStringExtra(app.getString(R.string.latitude_text))!!.toDouble(), 1e-9)
        assertEquals(85 + 49 / 60.0 + 28 / 3600.0, report.getStringExtra(app.getString(R.string.longitude_text))!!.toDouble(), 1e-9)
        assertEquals("45.68", report.getStringExtra("altitude"))
    }

    /** An answer of the geo server that comes once the user has left the entry screen is dropped. */
    @Test
    fun districtAnswerAfterLeavingIsDropped() {
        // The test decides when the request is taken and when it is answered, and use closes held
        // at the end.
        HeldServer().use { held ->
            val nav = main.findNavController(R.id.nav_host_fragment)
            nav.navigate(R.id.nav_settings)
            // a new entry screen asks for the districts again, and the user leaves before they come
            nav.navigate(R.id.nav_home)
            held.accept()
            nav.navigate(R.id.nav_settings)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // Counting toasts after idling and again after the answer shows that the late answer
            // produced no toast.
            val toasts = ShadowToast.shownToastCount()
            held.answer("{}")
            assertEquals(toasts, ShadowToast.shownToastCount())
        }
    }
}
