/*
 * Robolectric tests cover the application details screen, backed by two pending applications that
 * setup posts to the stub server for applicant 2. open stores the acting user's applicant id and
 * level in the "OD-KYFL" preferences, builds the screen with the application id, and waits until
 * the status text is filled. updateAndReload clicks an approve or reject button and checks that
 * the screen finishes itself and starts a new copy of itself for the same id. It then opens that
 * id again with the default officer profile. The tests cover the officer's view, the map and
 * navigation intents, approval with its PDF report, a citizen's view and rejection, and
 * coordinates formatted under a decimal-comma locale.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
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
import java.util.Locale
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.StubServerRule
import web.gov.orsac.odishaforestknowyourlocation.installMapsApp
import web.gov.orsac.odishaforestknowyourlocation.postJson
import web.gov.orsac.odishaforestknowyourlocation.startedFrom
import web.gov.orsac.odishaforestknowyourlocation.ui.maps.MapsActivity
import web.gov.orsac.odishaforestknowyourlocation.waitFor

@RunWith(RobolectricTestRunner::class)
class ApplicationDetailsTest {
    @get:Rule val server = StubServerRule()

    /** Two pending applications of the citizen for the point in Chandaka RF, as the report screen posts them. */
    @Before
    fun start() {
        // Both posts carry the same body, giving two separate applications; the body has no name,
        // so the name shown later comes from the server's record for applicant_id 2.
        repeat(2) {
            postJson(server.url() + "/api/userapplication/create.php", """{"applicant_id":"2","latitude":"20.37",
                "longitude":"85.74","village_name":"Chandaka","plot_number":"112","khata_number":"45","district_name":"Khordha",
                "fd_block_name":"Chandaka RF","inside_forest":1,"ps_dist":"3.2","purpose":"House","idproof_type":"Aadhaar",
                "idproof_no":"123412341234","rorAreaAcre":"2.471"}""")
        }
    }

    /** The details screen, as the list opens it, for a user of that level once the status shows. */
    private fun open(id: String, applicantId: String = "1", level: Int = 2): ApplicationDetailsActivity {
        // commit() writes synchronously, so the profile is stored before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE).edit()
            .putString("APPLICANT_ID", applicantId).putInt("USER_LEVEL", level).commit()
        val intent = Intent(RuntimeEnvironment.getApplication(), ApplicationDetailsActivity::class.java)
            .putExtra("APPLICATION_ID", id).putExtra("type", 2)
        val details = Robolectric.buildActivity(ApplicationDetailsActivity::class.java, intent).setup().get()
        waitFor("details") { details.text(R.id.applicationStatus).isNotEmpty() }
        return details
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Reads from the window's decor view so the View helper above can be reused.
     */
    private fun ApplicationDetailsActivity.text(id: Int) = window.decorView.text(id)
    private fun ApplicationDetailsActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun ApplicationDetailsActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** Clicks [id] and waits for the reload the update ends with, then opens it. */
    private fun ApplicationDetailsActivity.updateAndReload(id: Int): ApplicationDetailsActivity {
        click(id)
        val reload = startedFrom(this)
        assertEquals(ApplicationDetailsActivity::class.java.name, reload.component!!.className)
        assertTrue(isFinishing)
        // Rather than launching the recorded intent, open builds a new screen, which also resets
        // the profile to the default officer ("1", level 2).
        return open(reload.getStringExtra("APPLICATION_ID")!!)
    }

    @Test
    fun officerSeesOneApplicationOpensMapAndNavigationApprovesItAndGetsTheReport() {
        val details = open("1")
        assertEquals("PENDING", details.text(R.id.applicationStatus))
        assertEquals("Ramesh Kumar Sahu", details.text(R.id.applicantName))
        assertEquals("Chandaka", details.text(R.id.village))
        assertEquals("112", details.text(R.id.plot_no))
        // The posted "20.37" is shown with six decimals.
        assertEquals("20.370000", details.text(R.id.latitude))
        // The posted rorAreaAcre of 2.471 acres is shown in hectares to three decimals: 2.471 ×
        // 0.4047 ≈ 1.000.
        assertEquals("1.000", details.text(R.id.areaHa))
        assertEquals(details.getString(R.string.yes_text), details.text(R.id.forestBlockInside))
        assertTrue(details.shown(R.id.llApprove) && !details.shown(R.id.llPdf))

        details.click(R.id.btnMap)
        val map = shadowOf(details).nextStartedActivity
        assertEquals(MapsActivity::class.java.name, map.component!!.className)
        assertEquals("20.370000", map.getStringExtra("latitude"))
        // forestBlock carries the posted fd_block_name.
        assertEquals("Chandaka RF", map.getStringExtra("forestBlock"))

        installMapsApp()
        details.click(R.id.btnNavigate)
        // The navigation URI uses the shorter coordinate form "20.37,85.74", unlike the
        // six-decimal label.
        assertEquals("google.navigation:q=20.37,85.74", shadowOf(details).nextStartedActivity.dataString)

        val approved = details.updateAndReload(R.id.btnApprove)
        assertEquals("APPROVED", approved.text(R.id.applicationStatus))
        assertTrue(approved.shown(R.id.llPdf) && !approved.shown(R.id.llApprove))
        approved.click(R.id.btnPdf)
        // The report name is built from the application id: KYFL-1.pdf for application 1.
        assertEquals("https://forestland.example/api/reports/KYFL-1.pdf", shadowOf(approved).nextStartedActivity.dataString)
    }

    @Test
    fun citizenCannotDecideAndOfficerRejectsWithoutReport() {
        // Applicant 2 at level 3 opens application 2, one of its own, and gets neither decision
        // row.
        val own = open("2", "2", 3)
        assertTrue(!own.shown(R.id.llApprove) && !own.shown(R.id.llReject))

        // The same application is opened with the officer defaults and then rejected.
        val rejected = open("2").updateAndReload(R.id.btnReject)
        assertEquals("REJECTED", rejected.text(R.id.applicationStatus))
        assertTrue(!rejected.shown(R.id.llPdf) && !rejected.shown(R.id.llReject))
    }

    /** In a language that writes a decimal comma the point is still shown with a decimal point, so navigation and
     *  the map can read it. */
    @Test
    fun coordinatesKeepADecimalPointInAnyLanguage() {
        // Locale.setDefault changes the whole JVM, so the old default is saved here and restored
        // in finally for the tests that run after.
        val language = Locale.getDefault()
        // Under GERMANY a default-locale format would give "20,370000", which the assertions below
        // would reject.
        Locale.setDefault(Locale.GERMANY)
        try {
            val details = open("1")
            assertEquals("20.370000", details.text(R.id.latitude))
            installMapsApp()
            details.click(R.id.btnNavigate)
            assertEquals("google.navigation:q=20.37,85.74", shadowOf(details).nextStartedActivity.dataString)
        } finally {
            Locale.setDefault(language)
        }
    }
}
