/*
 * Robolectric tests cover the application list, backed by 13 applications that setup posts to the
 * stub server. listAs stores a user's applicant id and level in the "OD-KYFL" preferences and
 * builds the list. rows waits for the adapter's item count, and row moves the main looper on until
 * a row view exists. The tests cover a citizen paging through its own applications ten at a time
 * and opening one. They also cover an officer paging to the end, where loading stops, and
 * searching the loaded rows. Two smaller tests cover server date formatting and the message shown
 * when the first page cannot be fetched.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowToast
import web.gov.orsac.odishaforestknowyourlocation.HeldServer
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.StubServerRule
import web.gov.orsac.odishaforestknowyourlocation.postJson
import web.gov.orsac.odishaforestknowyourlocation.utils.CommonUtilities
import web.gov.orsac.odishaforestknowyourlocation.waitFor
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ApplicationListTest {
    @get:Rule val server = StubServerRule()

    /** Application 1 by the officer, then 2..13 by the citizen. */
    @Before
    fun start() {
        for (applicant in listOf("1") + List(12) { "2" }) {
            // The bodies carry no names; the names listed come from the server's records for these
            // applicant ids.
            postJson(server.url() + "/api/userapplication/create.php",
                """{"applicant_id":"$applicant","latitude":"20.37","longitude":"85.74","inside_forest":1}""")
        }
    }

    /** The list as the OTP screen opens it after storing the profile of that user. */
    private fun listAs(applicantId: String, level: Int): Pair<ApplicationListActivity, RecyclerView> {
        RuntimeEnvironment.getApplication().getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE).edit()
            .putString("APPLICANT_ID", applicantId).putInt("USER_LEVEL", level).commit()
        val list = Robolectric.buildActivity(ApplicationListActivity::class.java).setup().get()
        return list to list.findViewById(R.id.recyclerView)
    }

    /**
     * itemCount counts loaded items, not laid-out views, so this can pass before any row exists.
     */
    private fun RecyclerView.rows(count: Int) = waitFor("$count rows") { adapter?.itemCount == count }

    private fun RecyclerView.row(position: Int): View {
        // Rows are laid out on the next frame: move the clock on.
        waitFor("row $position") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); findViewHolderForAdapterPosition(position) != null }
        // The wait above makes this holder non-null.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    @Test
    fun citizenGetsOwnApplicationsTenAPageScrollsForMoreAndOpensOne() {
        val (list, rows) = listAs("2", 3)
        // The citizen owns 12 applications, and the first page holds 10 of them.
        rows.rows(10)
        assertEquals("Ramesh", rows.text(0, R.id.applicantName))
        assertEquals("PENDING", rows.text(0, R.id.applicationStatus))
        assertEquals("Yes", rows.text(0, R.id.insideFB))
        // The records were created during setup, so the date shown is today; Locale.US keeps the
        // expected digits plain.
        assertEquals(SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date()), rows.text(0, R.id.applicationDate))

        // Showing the last loaded row (position 9) starts the next page: 10 + 2 = 12.
        rows.scrollToPosition(9)
        rows.rows(12)
        rows.scrollToPosition(0)
        rows.row(0).findViewById<View>(R.id.clMain).performClick()
        val details = shadowOf(list).nextStartedActivity
        assertEquals(ApplicationDetailsActivity::class.java.name, details.component!!.className)
        // Row 0 is application 13, the last one created, so the list puts the newest first.
        assertEquals("13", details.getStringExtra("APPLICATION_ID"))
    }

    @Test
    fun officerPagesToTheEndThenFiltersAndClearsTheSearch() {
        val (list, rows) = listAs("1", 2)
        rows.rows(10)
        rows.scrollToPosition(9)
        // The officer sees all 13: 10 on the first page and 3 on the second.
        rows.rows(13)
        // The page after the last answers status false: paging stops there.
        rows.scrollToPosition(12)
        waitFor("end of paging") { !list.loadMore }
        rows.scrollToPosition(0)
        rows.scrollToPosition(12)
        // Scrolling up and back down to the end neither loads nor duplicates rows once paging has
        // stopped.
        rows.rows(13)

        val search = list.findViewById<SearchView>(R.id.applicationSearch)
        // The query has spaces around it and is in capitals, yet it matches "Forest", the name of
        // applicant 1.
        search.setQuery(" FOREST ", false)
        rows.rows(1)
        assertEquals("Forest", rows.text(0, R.id.applicantName))
        // 9000000002 is the mobile number of applicant 2, the citizen in OtpTest, so its 12
        // applications match.
        search.setQuery("9000000002", false)
        rows.rows(12)
        // Every application is pending, so a status search for rejected matches none.
        search.setQuery("rejected", false)
        rows.rows(0)
        // An empty query brings back all 13 loaded rows.
        search.setQuery("", false)
        rows.rows(13)
    }

    @Test
    fun serverDatesShowAsDayMonthYear() {
        // Both a date-time and a plain date become 17/05/2024.
        assertEquals("17/05/2024", CommonUtilities.formatDateDDMMYYYY("2024-05-17 10:22:33"))
        assertEquals("17/05/2024", CommonUtilities.formatDateDDMMYYYY("2024-05-17"))
        // An impossible month and day are not rolled over; the input comes back unchanged, as does
        // a string in another format.
        assertEquals("2024-13-45", CommonUtilities.formatDateDDMMYYYY("2024-13-45"))
        assertEquals("17.05.2024", CommonUtilities.formatDateDDMMYYYY("17.05.2024"))
    }

    /** A first page that cannot be fetched tells the user why. */
    @Test
    fun firstPageFailureIsShown() {
        HeldServer().close()
        listAs("2", 3)
        // Only the appearance of a toast is checked, not its text.
        waitFor("failure message") { ShadowToast.getTextOfLatestToast() != null }
    }
}
