/*
 * Robolectric tests cover the OTP screen, opened by open with the mobile number extra that the
 * login screen passes. The first test waits until the stub server has recorded a code for the
 * number, then enters a wrong code and expects the invalid-code dialog. It checks that resend
 * stays disabled until the main looper's clock moves on 30 seconds, and that pressing it shows the
 * success toast again. The right code then opens the application list and stores the user's
 * profile in the "OD-KYFL" preferences that the list and details tests seed directly. The second
 * test feeds the screen the library's number-limit response and expects a dialog that leads back
 * to login.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.login

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.lanvemex.sendotpandroid.library.roots.SendOTPResponseCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.StubServerRule
import web.gov.orsac.odishaforestknowyourlocation.dialogMessage
import web.gov.orsac.odishaforestknowyourlocation.pressOk
import web.gov.orsac.odishaforestknowyourlocation.shownDialog
import web.gov.orsac.odishaforestknowyourlocation.startedFrom
import web.gov.orsac.odishaforestknowyourlocation.ui.userapplication.ApplicationListActivity
import web.gov.orsac.odishaforestknowyourlocation.waitFor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OtpTest {
    @get:Rule val server = StubServerRule()

    /**
     * setup() takes the activity through create, start and resume, so the screen has already
     * started sending the code when open returns.
     */
    private fun open(number: String): ActivityOTP = Robolectric.buildActivity(ActivityOTP::class.java,
        Intent(RuntimeEnvironment.getApplication(), ActivityOTP::class.java).putExtra("MOBILE_NUMBER", number)).setup().get()

    /**
     * ShadowToast keeps the text of the latest toast, so this waits until that text matches
     * exactly.
     */
    private fun toast(text: String) = waitFor(text) { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun codeIsSentWrongCodeAlertsResendAfterTimerRightCodeLogsIn() {
        val screen = open("9000000002")
        // lastOtp stays null until the screen's send request has reached the stub server for this
        // number.
        waitFor("code") { server.lastOtp("9000000002") != null }
        val code = server.lastOtp("9000000002")
        toast(screen.getString(R.string.otp_sent_successful))
        assertEquals("9000000002", screen.findViewById<TextView>(R.id.numberText).text.toString())
        val input = screen.findViewById<TextView>(R.id.inputCode)
        val verify = screen.findViewById<TextView>(R.id.smsVerificationButton)

        // Each digit d becomes (d + 1) mod 10, so for example "4829" becomes "5930": the result
        // has the same length, but every digit differs from the real code.
        input.text = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        verify.performClick()
        waitFor("alert") { dialogMessage() != null }
        assertEquals(screen.getString(R.string.otp_invalid), dialogMessage())
        shownDialog()!!.dismiss()

        val resend = screen.findViewById<TextView>(R.id.resend_timer)
        assertFalse(resend.isEnabled)
        // The main looper is paused under Robolectric, so the resend timer's posted callbacks run
        // only as this moves its clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(resend.isEnabled)
        assertEquals("Resend", resend.text.toString())
        // The earlier success toast is cleared here, so the wait below can pass only on a toast
        // shown by the resend.
        ShadowToast.reset()
        resend.performClick()
        toast(screen.getString(R.string.otp_sent_successful))

        // The code read before the resend is still expected to be accepted after it.
        input.text = code
        verify.performClick()
        val next = startedFrom(screen)
        assertEquals(ApplicationListActivity::class.java.name, next.component!!.className)
        val profile = screen.getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        assertEquals("2", profile.getString("APPLICANT_ID", null))
        assertEquals("Ramesh", profile.getString("FIRST_NAME", null))
        assertEquals("9000000002", profile.getString("MOBILE_NUMBER", null))
        // A level of 3 and an applicant id of "2" for this number are the citizen values that the
        // list and details tests put into the same preferences.
        assertEquals(3, profile.getInt("USER_LEVEL", 0))
    }

    @Test
    fun numberLimitAlertsAndLeadsBackToLogin() {
        val screen = open("9000000002")
        waitFor("code") { server.lastOtp("9000000002") != null }
        // The response callback is called directly, after the first code has arrived, instead of
        // coming from the OTP library.
        screen.onSendOtpResponse(SendOTPResponseCode.NUMBER_LIMIT_EXCEEDED, "Number limit exceeded")
        assertEquals(screen.getString(R.string.otp_max_limit), dialogMessage())
        pressOk()
        // Confirming the dialog starts the login screen and finishes the OTP screen.
        assertEquals(ActivityLogin::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }
}
