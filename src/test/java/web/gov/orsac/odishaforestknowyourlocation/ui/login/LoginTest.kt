package web.gov.orsac.odishaforestknowyourlocation.ui.login

import android.view.View
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.StubServerRule
import web.gov.orsac.odishaforestknowyourlocation.dialogMessage
import web.gov.orsac.odishaforestknowyourlocation.startedFrom
import web.gov.orsac.odishaforestknowyourlocation.ui.registration.ActivityResgistration
import web.gov.orsac.odishaforestknowyourlocation.waitFor

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule val server = StubServerRule()

    private fun request(login: ActivityLogin, number: String) {
        login.findViewById<EditText>(R.id.mobileNumber).setText(number)
        login.findViewById<Button>(R.id.btnLogin).performClick()
    }

    @Test
    fun serverChecksNumberThenOtpScreenOpensAndRegisterOpensSignUp() {
        val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        login.findViewById<Button>(R.id.btnRegister).performClick()
        assertEquals(ActivityResgistration::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)

        // An unknown number gets the server's refusal and stays here.
        request(login, "9111111111")
        waitFor("refusal") { dialogMessage() != null }
        assertEquals("This mobile number is not registered. Please register first.", dialogMessage())
        assertNull(shadowOf(login).nextStartedActivity)

        request(login, "9000000002")
        val otp = startedFrom(login)
        assertEquals(ActivityOTP::class.java.name, otp.component!!.className)
        assertEquals("9000000002", otp.getStringExtra("MOBILE_NUMBER"))
        assertEquals(true, login.isFinishing)
    }

    @Test
    fun onlyTenDigitsAreSentToTheServer() {
        val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        for (number in listOf("", "900000000")) {
            request(login, number)
            assertEquals(login.getString(R.string.number_validation), dialogMessage())
            assertEquals(View.GONE, login.findViewById<View>(R.id.progressBar).visibility)
        }
        // The field keeps at most 10 characters, so a longer number is cut to a registered one.
        request(login, "90000000021")
        assertEquals("9000000002", startedFrom(login).getStringExtra("MOBILE_NUMBER"))
    }
}
