/*
 * Robolectric tests drive the login screen against the stub server held by the rule. Each case
 * goes through request, which types a number into the mobile field and clicks login. The first
 * test checks that the register button starts the registration screen. It then checks that an
 * unregistered number gets the server's refusal dialog and starts nothing, and that the HTTP
 * client's log names chk_mob.php without the number. A registered number then opens the OTP screen
 * and finishes login. The other tests cover numbers refused before any request, and an answer that
 * arrives after the user has confirmed leaving.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.login

import android.view.View
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import web.gov.orsac.odishaforestknowyourlocation.HeldServer
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.StubServerRule
import web.gov.orsac.odishaforestknowyourlocation.dialogMessage
import web.gov.orsac.odishaforestknowyourlocation.pressOk
import web.gov.orsac.odishaforestknowyourlocation.shownDialog
import web.gov.orsac.odishaforestknowyourlocation.startedFrom
import web.gov.orsac.odishaforestknowyourlocation.ui.registration.ActivityResgistration
import web.gov.orsac.odishaforestknowyourlocation.waitFor
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * JUnit reads rules only from public fields or methods, so the annotation is put on the Kotlin
     * property's getter.
     */
    @get:Rule val server = StubServerRule()

    /**
     * Both steps run on the main looper; what the click does (validate locally or call the server)
     * is decided by the activity, and the tests read the outcome afterwards.
     */
    private fun request(login: ActivityLogin, number: String) {
        login.findViewById<EditText>(R.id.mobileNumber).setText(number)
        login.findViewById<Button>(R.id.btnLogin).performClick()
    }

    @Test
    fun serverChecksNumberThenOtpScreenOpensAndRegisterOpensSignUp() {
        // what the app's HTTP client writes to the log
        val logged = mutableListOf<String>()
        // Collects each record's raw message text; flush and close have nothing to do because
        // nothing is buffered.
        val log = object : Handler() {
            override fun publish(record: LogRecord) { logged.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        // The handler is attached before the activity is built, so records from the first request
        // onward are captured.
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(log)
        val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        login.findViewById<Button>(R.id.btnRegister).performClick()
        // nextStartedActivity removes the intent it returns, so the assertNull below sees only
        // screens started after this click.
        assertEquals(ActivityResgistration::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)

        // An unknown number gets the server's refusal and stays here.
        request(login, "9111111111")
        // The server's answer arrives asynchronously, so the dialog is polled for rather than read
        // straight after the click.
        waitFor("refusal") { dialogMessage() != null }
        assertEquals("This mobile number is not registered. Please register first.", dialogMessage())
        assertNull(shadowOf(login).nextStartedActivity)
        // the request is logged, but not its body with the number
        assertTrue(logged.any { it.contains("chk_mob.php") })
        // The typed number appears in no captured message, which shows the request body is left
        // out of the log.
        assertTrue(logged.none { it.contains("9111111111") })
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(log)

        // 9000000002 is a number the stub server knows as registered, unlike 9111111111 above.
        request(login, "9000000002")
        val otp = startedFrom(login)
        assertEquals(ActivityOTP::class.java.name, otp.component!!.className)
        assertEquals("9000000002", otp.getStringExtra("MOBILE_NUMBER"))
        // Login finishes itself after starting the OTP screen, so going back from OTP does not
        // return to it.
        assertEquals(true, login.isFinishing)
    }

    @Test
    fun onlyTenDigitsAreSentToTheServer() {
        val login = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        // The empty string and a nine-digit number both fail the local check; the hidden progress
        // bar shows that no request was started.
        for (number in listOf("", "900000000")) {
            request(login, number)
            assertEquals(login.getString(R.string.number_validation), dialogMessage())
            assertEquals(View.GONE, login.findViewById<View>(R.id.progressBar).visibility)
        }
        // The field keeps at most 10 characters, so a longer number is cut to a registered one.
        request(login, "90000000021")
        // The cut-down value is what reached the server and what the OTP screen receives.
        assertEquals("9000000002", startedFrom(login).getStringExtra("MOBILE_NUMBER"))
    }

    /** The user confirms exit while the number is being checked: the late answer opens neither a dialog nor the
     *  OTP screen on the closed screen. */
    @Test
    fun answerAfterConfirmedExitIsDropped() {
        // `use` closes the held server when the block ends, even if an assertion fails.
        HeldServer().use { held ->
            val screen = Robolectric.buildActivity(ActivityLogin::class.java).setup()
            val login = screen.get()
            request(login, "9000000002")
            // The request is accepted but not yet answered, so it is still in flight when back is
            // pressed and the exit is confirmed.
            held.accept()
            login.onBackPressed()
            pressOk()
            // The activity is driven all the way to destroyed before the answer is released.
            screen.pause().stop().destroy()
            // This is the success answer that would otherwise open the OTP screen.
            held.answer("""{"status":true}""")
            assertNull(shadowOf(login).nextStartedActivity)
            assertNull(shownDialog())
        }
    }
}
