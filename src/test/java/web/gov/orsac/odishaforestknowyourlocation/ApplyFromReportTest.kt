/*
 * Walks the apply form of a report opened at 20.37, 85.74 through its field checks and through the
 * three outcomes the server gives for a mobile number. submit presses approve, runs the main
 * looper and returns the message of the dialog it showed. It dismisses that dialog so the next
 * press starts clean. Each check fails until its field is filled, so the expected messages fix the
 * order: purpose, ID proof type, ID proof number, mobile number.
 */
package web.gov.orsac.odishaforestknowyourlocation

import android.view.View
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import web.gov.orsac.odishaforestknowyourlocation.models.RequestApplicationDetails
import web.gov.orsac.odishaforestknowyourlocation.network.RetrofitClient
import web.gov.orsac.odishaforestknowyourlocation.ui.registration.ActivityResgistration

/** Job 7: applying for the report of a point, from the report screen. */
@RunWith(RobolectricTestRunner::class)
class ApplyFromReportTest {
    @get:Rule val server = StubServerRule()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun fieldsCheckedInOrderThenOfficerRefusedUnknownSentToSignUpCitizenPosted() {
        val report = openReport("20.37", "85.74")
        // Waiting for the forest type lets the report's lookups arrive before the form is touched.
        waitFor("report") { report.text(R.id.forestTypeText) == "Tropical Dry Deciduous Forest (5B)" }
        fun submit(): String? {
            report.findViewById<Button>(R.id.btnApprove).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            return dialogMessage().also { shownDialog()?.dismiss() }
        }
        fun edit(id: Int, value: String) = report.findViewById<EditText>(id).setText(value)

        assertEquals(app.getString(R.string.enter_purpose), submit())
        edit(R.id.purpose, "Land purchase")
        assertEquals(app.getString(R.string.enter_id_proof_type), submit())
        report.findViewById<View>(R.id.btnId).performClick()
        // The third row of the ID proof dialog gives the voter card, as the button text then
        // shows.
        shownDialog()!!.findViewById<View>(R.id.clMain3).performClick()
        assertEquals(app.getString(R.string.voter_card), report.text(R.id.btnId))
        assertEquals(app.getString(R.string.enter_id_proof), submit())
        edit(R.id.idProofNumber, "OR/12/345")
        assertEquals(app.getString(R.string.enter_mobile_number), submit())
        edit(R.id.applicantMobile, "90000")
        // A five-digit number gets the same message as an empty field.
        assertEquals(app.getString(R.string.enter_mobile_number), submit())

        // an officer is refused
        edit(R.id.applicantMobile, "9000000001")
        report.findViewById<Button>(R.id.btnApprove).performClick()
        // From here the press waits on the server, so the result is polled for instead of read
        // straight after idling.
        waitFor("officer notice") { dialogMessage() == app.getString(R.string.registered_dfo) }
        shownDialog()!!.dismiss()

        // an unknown number is sent to sign-up
        edit(R.id.applicantMobile, "9123456789")
        report.findViewById<Button>(R.id.btnApprove).performClick()
        // The ?.let gives null while no dialog is up, so dialogMessage is read only once one is
        // shown.
        waitFor("sign-up alert") { shownDialog()?.let { dialogMessage()!!.contains("register") } == true }
        pressOk()
        assertEquals(ActivityResgistration::class.java.name, shadowOf(report).nextStartedActivity.component!!.className)

        // a registered citizen's application is posted
        edit(R.id.applicantMobile, "9000000002")
        report.findViewById<Button>(R.id.btnApprove).performClick()
        waitFor("posted") { dialogMessage() == app.getString(R.string.data_saved_successfully) }
        // Reads the server's store back: RequestApplicationDetails(1) lists exactly this one
        // application, and RequestApplicationDetails(2) lists none.
        val stored = RetrofitClient.getInstance().getApplication(RequestApplicationDetails(1)).execute().body()!!.post!!.single()
        assertEquals(listOf("20.37", "Land purchase", "Voter Card", "OR/12/345", "Chandaka RF", "Chandaka", "9000000002"),
            listOf(stored.latitude, stored.purpose, stored.idproof_type, stored.idproof_no, stored.fd_block_name, stored.village_name, stored.mobileno))
        // fb_inside is true because this point lies inside Chandaka RF, as LocationReportTest
        // shows for the same coordinates.
        assertEquals(true, stored.fb_inside)
        assertNull(RetrofitClient.getInstance().getApplication(RequestApplicationDetails(2)).execute().body()!!.post)
        pressOk()
        assertTrue(report.isFinishing)
    }
}
