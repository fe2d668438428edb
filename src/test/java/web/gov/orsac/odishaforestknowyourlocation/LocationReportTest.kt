/*
 * Tests the location report screen against the geo server run by StubServerRule. The cases are a
 * point inside a forest block, a point outside one, no network, and points where lookups find
 * nothing. openReport and text are top-level helpers that ApplyFromReportTest also uses. Lookups
 * answer asynchronously, so each test waits for a field that is filled late before reading the
 * others.
 */
package web.gov.orsac.odishaforestknowyourlocation

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.room.Room
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import web.gov.orsac.odishaforestknowyourlocation.roomentity.AppDatabase
import web.gov.orsac.odishaforestknowyourlocation.ui.maps.MapsActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.userapplication.ApplicationRequestActivity

/** Opens the location report for a point as HomeFragment does. */
fun openReport(lat: String, lon: String): ApplicationRequestActivity {
    val app = RuntimeEnvironment.getApplication()
    // Type 1 with string coordinates is what the coordinate entry screen sends, as
    // CoordinateEntryTest checks.
    val intent = Intent(app, ApplicationRequestActivity::class.java)
        .putExtra(app.getString(R.string.type_text), 1)
        .putExtra(app.getString(R.string.latitude_text), lat)
        .putExtra(app.getString(R.string.longitude_text), lon)
        .putExtra("altitude", app.getString(R.string.not_available))
    return Robolectric.buildActivity(ApplicationRequestActivity::class.java, intent).setup().get()
}

fun ApplicationRequestActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Job 6: the location report (ApplicationRequestActivity) filled from the geo server, and its fallbacks. */
@RunWith(RobolectricTestRunner::class)
class LocationReportTest {
    @get:Rule val server = StubServerRule()
    private val app = RuntimeEnvironment.getApplication()
    private val na = app.getString(R.string.not_available)

    @Before
    fun start() {
        installMapsApp()
    }

    private fun ApplicationRequestActivity.click(id: Int): Intent? {
        findViewById<View>(id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return shadowOf(this).nextStartedActivity
    }

    // The shared text sits in the started chooser's EXTRA_INTENT, so the send intent is unwrapped
    // from it.
    private fun ApplicationRequestActivity.shared(id: Int): Intent =
        click(id)!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!

    private fun ApplicationRequestActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun pointInsideForestFillsReportSharesMapsAndNavigates() {
        val report = openReport("20.37", "85.74")
        // Waits for both the forest type and the road-distance row, so every answer the assertions
        // read has arrived.
        waitFor("other layers and road distance") {
            report.text(R.id.forestTypeText) == "Tropical Dry Deciduous Forest (5B)" && report.visible(R.id.llpolice_distRoad)
        }
        // revenue, police and ROR
        assertEquals(listOf("Khordha", "Bhubaneswar", "Bhubaneswar", "Chandaka", "Chandaka", "112", "45"),
            listOf(R.id.district, R.id.cd_block, R.id.tehsil, R.id.gp, R.id.village, R.id.plot_no, R.id.khata_no).map { report.text(it) })
        assertEquals("Chandaka PS", report.text(R.id.policestation))
        assertEquals("101", report.text(R.id.thanaNo))
        assertEquals("Chandaka PS", report.text(R.id.police_near))
        assertEquals("Jungle", report.text(R.id.land))
        // The two areas agree: 30 acres × 0.40469 ha per acre ≈ 12.141 ha.
        assertEquals("30.000", report.text(R.id.areaAcre))
        assertEquals("12.141", report.text(R.id.areaHa))
        // forest: inside Chandaka RF, so no distance rows
        assertEquals("Chandaka RF", report.text(R.id.forestBlock))
        assertEquals("Reserved Forest", report.text(R.id.forestType))
        assertEquals("Chandaka Wildlife Division", report.text(R.id.forest_diivision))
        assertEquals("Chandaka", report.text(R.id.forest_beat))
        assertEquals(app.getString(R.string.yes_text), report.text(R.id.forestBlockInside))
        // Inside the block there is no distance to it, so the straight-line distance row stays
        // hidden.
        assertFalse(report.visible(R.id.llcrow_dist))
        // other layers
        assertEquals("Yes", report.text(R.id.inside_pa))
        assertEquals("Chandaka-Dampara Wildlife Sanctuary", report.text(R.id.nearestPa))
        assertEquals("Open Forest (10-40%)", report.text(R.id.fcdText))
        assertEquals("45.000", report.text(R.id.altitude))
        // straight line and road distance to the police station (road = 1.3 x straight line)
        val straight = report.text(R.id.police_dist).toDouble()
        // For example, a straight distance of 4.0 km shows as "5.2 km" by road. Locale.ROOT with
        // one decimal keeps the point a dot.
        assertEquals(String.format(java.util.Locale.ROOT, "%.1f km", straight * 1.3), report.text(R.id.police_Roaddist))

        val forest = report.shared(R.id.btnShare)
        assertEquals(Intent.ACTION_SEND, forest.action)
        val forestText = forest.getStringExtra(Intent.EXTRA_TEXT)!!
        // Splitting on the phrase and counting pieces minus one gives how often it occurs, which
        // must be exactly once.
        assertEquals(1, forestText.split(app.getString(R.string.inside_forest_block)).size - 1)
        // The share link carries the coordinates with six decimals.
        assertTrue(forestText, forestText.contains("Chandaka RF") && forestText.contains("q=20.370000,85.740000"))
        val revenueText = report.shared(R.id.btnShareRevenue).getStringExtra(Intent.EXTRA_TEXT)
        assertTrue("$revenueText", revenueText!!.contains("Chandaka") && revenueText.contains("112") && revenueText.contains("Chandaka PS"))

        val map = report.click(R.id.btnMap)!!
        assertEquals(MapsActivity::class.java.name, map.component!!.className)
        // The report opens the map with type 2, where coordinate entry uses type 1, and passes its
        // fields as string extras.
        assertEquals(2, map.getIntExtra("type", 0))
        assertEquals(listOf("20.370000", "Chandaka RF", "Yes", "Chandaka", "112"),
            listOf("latitude", "forestBlock", "forestBlockInside", "village", "plot_no").map { map.getStringExtra(it) })

        // navigate: the forest block card is hidden (already inside); the police station card routes there
        report.findViewById<View>(R.id.btnNavigate).performClick()
        val choice = shownDialog()!!
        assertEquals(View.GONE, choice.findViewById<View>(R.id.clMain2).visibility)
        choice.findViewById<View>(R.id.clMain).performClick()
        // The target is the police station's position, not the report's point at 20.37, 85.74.
        assertEquals("google.navigation:q=20.36,85.78", shadowOf(report).nextStartedActivity.dataString)
    }

    @Test
    fun pointOutsideForestShowsNearestBlockWithDistances() {
        val report = openReport("20.35", "85.82")
        // The road distance to the nearest block is waited for before the rest is read.
        waitFor("road distance to the forest block") { report.visible(R.id.llforest_dist) }
        assertEquals(app.getString(R.string.no_text), report.text(R.id.forestBlockInside))
        assertEquals("Chandaka RF", report.text(R.id.forestBlock))
        // The straight-line distance is given to three decimals; the road figure is only checked
        // as 8.x km.
        assertEquals("6.799", report.text(R.id.crow_dist))
        assertTrue(report.text(R.id.forest_dist), report.text(R.id.forest_dist).matches(Regex("8\\.\\d km")))
        assertEquals("Patia", report.text(R.id.village))
        assertEquals("Infocity PS", report.text(R.id.policestation))
    }

    @Test
    fun offlineOffersToSaveThePointLocally() {
        // Both the default network and the active network info are cleared, so the screen finds no
        // connection either way.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val report = openReport("20.35", "85.82")
        waitFor("offline alert") { dialogMessage() == app.getString(R.string.offlineLoad) }
        pressOk()
        waitFor("saved alert") { dialogMessage() == app.getString(R.string.data_saved_local) }
        // Opens the "db_kyfl" database the screen saved into. Main-thread queries are allowed only
        // for this read, and the database is closed before the next dialog.
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "db_kyfl").allowMainThreadQueries().build()
        // single() also proves that the point was saved exactly once.
        val saved = db.locationDao().getAll().single()
        assertEquals("20.35" to "85.82", saved.latitude to saved.longitude)
        db.close()
        // The second OK closes the saved alert and finishes the report.
        pressOk()
        assertTrue(report.isFinishing)
    }

    @Test
    fun notAvailableFallbacks() {
        // outside Odisha: every lookup answers status "0"; all shows not available and the alert closes the report
        val outside = openReport("19.5", "86.5")
        waitFor("outside alert") { dialogMessage() == "The location is outside Odisha." }
        assertEquals(listOf(na, na, na, na), listOf(R.id.village, R.id.policestation, R.id.forestBlock, R.id.forest_beat).map { outside.text(it) })
        // With no revenue answer, the ROR section stays hidden and approve is disabled; then OK
        // closes the report.
        assertFalse(outside.visible(R.id.llRORHead))
        assertFalse(outside.findViewById<View>(R.id.btnApprove).isEnabled)
        pressOk()
        assertTrue(outside.isFinishing)

        // in Odisha but in no village: revenue is not available, the nearest police station and the forest still are
        val noVillage = openReport("20.296", "85.824")
        // The forest lookup is waited for, since it still answers here when the village lookup
        // does not.
        waitFor("forest lookup") { noVillage.text(R.id.forestBlockInside) == app.getString(R.string.no_text) }
        assertEquals(listOf(na, na, na), listOf(R.id.village, R.id.plot_no, R.id.policestation).map { noVillage.text(it) })
        assertEquals("Capital PS", noVillage.text(R.id.police_near))
        assertFalse(noVillage.visible(R.id.llRORHead))
        // Unlike the outside point, this one keeps approve enabled even though its revenue details
        // are not available.
        assertTrue(noVillage.findViewById<View>(R.id.btnApprove).isEnabled)
    }
}
