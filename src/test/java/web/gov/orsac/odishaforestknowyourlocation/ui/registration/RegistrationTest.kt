/*
 * Robolectric tests check the registration form against the stub server. The type helper fills a
 * field by id. The submit helper dismisses any open dialog, clicks register and returns the
 * message of the dialog then showing. register fills every field, picks a district and submits.
 * The first test expects success and reads the stored record back through the login endpoint, then
 * expects a second registration with the same number to be refused. The second test empties the
 * form and fixes one field at a time, expecting each submit to name the next field in order.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.registration

import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.StubServerRule
import web.gov.orsac.odishaforestknowyourlocation.dialogMessage
import web.gov.orsac.odishaforestknowyourlocation.postJson
import web.gov.orsac.odishaforestknowyourlocation.pressOk
import web.gov.orsac.odishaforestknowyourlocation.shownDialog
import web.gov.orsac.odishaforestknowyourlocation.waitFor

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    @get:Rule val server = StubServerRule()

    private fun ActivityResgistration.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * The previous dialog is dismissed first, so the message returned belongs to this click; the
     * result is null when the click opens no dialog at once, as when the form goes to the server.
     */
    private fun ActivityResgistration.submit(): String? {
        shownDialog()?.dismiss()
        findViewById<Button>(R.id.btnRegister).performClick()
        return dialogMessage()
    }

    /** A form filled in full, district Khurda (item 8, id 8) picked in the spinner, then submitted. */
    private fun register(mobile: String): ActivityResgistration {
        val form = Robolectric.buildActivity(ActivityResgistration::class.java).setup().get()
        form.type(R.id.firstName, "Asha")
        form.type(R.id.surname, "Das")
        form.type(R.id.mobileNumber, mobile)
        form.type(R.id.permanentAddress, "Saheed Nagar")
        form.type(R.id.pinCode, "751007")
        form.type(R.id.fathersName, "Bimal Das")
        val district = form.findViewById<Spinner>(R.id.spinnerDistrict)
        // The spinner starts on this placeholder at position 0, so position 8 counts from it.
        assertEquals("Select District", (district.selectedView as TextView).text.toString())
        district.setSelection(8)
        // The spinner's selection listener runs after setSelection returns rather than inside it,
        // so the test waits until the form's districtId reads "8".
        waitFor("district id") { form.districtId == "8" }
        // The returned message is ignored here because the server's answer comes later; the
        // callers wait for it.
        form.submit()
        return form
    }

    @Test
    fun filledFormIsRegisteredAndTheSameMobileIsRefusedAfter() {
        val form = register("9123456780")
        waitFor("answer") { dialogMessage() != null }
        assertEquals(form.getString(R.string.registration_success), dialogMessage())
        pressOk()
        assertTrue(form.isFinishing)
        // The stored record is read straight from the stub's login endpoint; the body is passed as
        // the assertion message, so a failure prints it.
        val profile = postJson(server.url() + "/api/applicant/login.php", """{"mobileno":"9123456780"}""")
        assertTrue(profile, profile.contains("\"usertype\":3") && profile.contains("\"districtid\":\"8\""))

        // A fresh form is filled in with the same number, so only the server can refuse it.
        register("9123456780")
        waitFor("answer") { dialogMessage() != null }
        assertEquals("This mobile number is already registered.", dialogMessage())
    }

    @Test
    fun fieldsAreCheckedInOrderAndOnlyTheFirstMissingOneIsReported() {
        val form = Robolectric.buildActivity(ActivityResgistration::class.java).setup().get()
        // Each pair holds the message the next submit must show and the step that clears it. The
        // mobile field first gets nine digits, so the third submit still reports
        // mobile_number_blank. Only the mother's name is filled in, and the district is never
        // picked, so the last submit reports district_blank.
        val steps = listOf(
            R.string.first_name_blank to { form.type(R.id.firstName, "Asha") },
            R.string.surname_blank to { form.type(R.id.surname, "Das"); form.type(R.id.mobileNumber, "912345678") },
            R.string.mobile_number_blank to { form.type(R.id.mobileNumber, "9123456789") },
            R.string.address_blank to { form.type(R.id.permanentAddress, "Saheed Nagar") },
            R.string.pincode_blank to { form.type(R.id.pinCode, "751007") },
            // Either parent's name will do.
            R.string.father_mother_blank to { form.type(R.id.mothersName, "Rita Das") },
            R.string.district_blank to {})
        // On the first pass every field is empty, yet only first_name_blank is expected, which
        // shows the check stops at the first failure.
        for ((message, fill) in steps) {
            assertEquals(form.getString(message), form.submit())
            fill()
        }
    }
}
