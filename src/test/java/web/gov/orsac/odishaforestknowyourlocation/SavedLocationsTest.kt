/*
 * Tests the dashboard's saved-locations list against a Room database seeded with three rows before
 * each test. Setup opens the list and waits until all three rows are shown, so each test starts
 * from a loaded adapter. The tests cover filtering through the search box, opening a row into the
 * report screen, which removes that row from the database, and typing or leaving while the rows
 * are still being read. The database is closed after each test.
 */
package web.gov.orsac.odishaforestknowyourlocation

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import org.junit.After
import org.junit.Assert.assertEquals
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
import web.gov.orsac.odishaforestknowyourlocation.roomentity.LocationEntity
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.KYLActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.localdata.DataListFragment
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.settings.SettingsFragment
import web.gov.orsac.odishaforestknowyourlocation.ui.userapplication.ApplicationRequestActivity
import java.time.Duration

/** Job 8: saved locations (DataListFragment on nav_local) from Room, filtered, opened in the report. */
@RunWith(RobolectricTestRunner::class)
class SavedLocationsTest {
    /**
     * The rule points kyfl.server at a running server for the whole test, so these screens'
     * network calls have somewhere to go.
     */
    @get:Rule val server = StubServerRule()
    private lateinit var db: AppDatabase
    private lateinit var main: KYLActivity
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Opened by file name with main-thread queries allowed, so the test can insert and read
        // rows synchronously.
        db = Room.databaseBuilder(app, AppDatabase::class.java, "db_kyfl").allowMainThreadQueries().build()
        // Three rows, two of whose date texts contain "Feb", which the filter test relies on.
        db.locationDao().insertAll(LocationEntity(0, "20.37", "85.74", "01-Jan-2024| 10:00:00"),
            LocationEntity(0, "20.35", "85.82", "02-Feb-2024| 11:30:00"),
            LocationEntity(0, "20.61", "84.83", "03-Feb-2024| 09:15:00"))
        // Unlike the other tests, no isloggedIn extra is passed here.
        main = Robolectric.buildActivity(KYLActivity::class.java).setup().get()
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_local)
        // Rows load asynchronously, so setup waits until the adapter reports all three.
        waitFor("saved list") { list()?.adapter?.itemCount == 3 }
    }

    @After
    fun stop() {
        db.close()
    }

    private fun list(): RecyclerView? = main.findViewById(R.id.recyclerView)

    /** Types into the search box and lets the list filter and lay out its rows. */
    private fun search(query: String): List<String> {
        // Passing false only filters and does not submit; the 100 ms of looper time lets delayed
        // filter work run before the rows are read.
        main.findViewById<SearchView>(R.id.applicationSearch).setQuery(query, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val rows = list()!!
        // findViewHolderForAdapterPosition returns null for rows not laid out, so every match must
        // be on screen; each row's latitude text is read.
        return (0 until rows.adapter!!.itemCount).map {
            rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(R.id.applicationLat).text.toString()
        }
    }

    @Test
    fun savedPointOpensInReportWhichDeletesIt() {
        // The row shows the latitude with six decimals, while the intent carries the stored string
        // "20.37".
        assertEquals(listOf("20.370000"), search("85.74"))
        shadowOf(main).clearNextStartedActivities()
        // The row's clMain view takes the click that opens the report.
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.clMain).performClick()
        var open: android.content.Intent? = null
        waitFor("report opened") { shadowOf(main).nextStartedActivity?.also { open = it } != null }
        assertEquals(ApplicationRequestActivity::class.java.name, open!!.component!!.className)
        assertEquals("20.37", open!!.getStringExtra(app.getString(R.string.latitude_text)))

        // Building the report activity from the recorded intent deletes the opened row, leaving
        // the other two in insertion order.
        val report = Robolectric.buildActivity(ApplicationRequestActivity::class.java, open).setup().get()
        waitFor("saved row deleted") { db.locationDao().getAll().size == 2 }
        assertEquals("Chandaka RF", report.text(R.id.forestBlock))
        assertEquals(listOf("20.35", "20.61"), db.locationDao().getAll().map { it.latitude })

        // back on the list, it reloads without the opened point
        shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null)
        waitFor("reloaded") { list()!!.adapter!!.itemCount == 2 }
    }

    @Test
    fun filterMatchesDateOrCoordinatesAndClearingRestoresAll() {
        // "FEB" matches "Feb" dates, so matching ignores case; " 84.8 " matches after trimming;
        // "21." matches nothing; an empty query restores all three rows in insertion order.
        assertEquals(listOf("20.350000", "20.610000"), search("FEB"))
        assertEquals(listOf("20.610000"), search(" 84.8 "))
        assertEquals(emptyList<String>(), search("21."))
        assertEquals(listOf("20.370000", "20.350000", "20.610000"), search(""))
    }

    /** The user types a search, then leaves, while the saved rows are still being read: neither breaks the app. */
    @Test
    fun searchOrLeavingBeforeTheRowsAreReadIsSafe() {
        // This callback fires when the list's view is created: it types a query and navigates away
        // before the rows can have been read.
        val nav = main.findNavController(R.id.nav_host_fragment)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        host.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: android.view.View, state: Bundle?) {
                if (f !is DataListFragment) return
                v.findViewById<SearchView>(R.id.applicationSearch).setQuery("FEB", false)
                nav.navigate(R.id.nav_settings)
            }
        }, false)
        // Navigating here creates the list's view, which triggers the callback above.
        nav.navigate(R.id.nav_local)
        // the read ends after the screen is gone
        repeat(40) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        // The test passes if nothing throws while the late read completes and settings is the
        // screen shown.
        assertTrue(host.primaryNavigationFragment is SettingsFragment)
    }
}
