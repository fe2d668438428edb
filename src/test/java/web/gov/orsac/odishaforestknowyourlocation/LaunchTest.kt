/*
 * Starts the splash screen with a stored profile and checks three things: it clears the profile,
 * it shows the version text, and it then opens KYLActivity, whose header shows the logged-out
 * greeting.
 */
package web.gov.orsac.odishaforestknowyourlocation

import android.content.Context
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.KYLActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.SplashActivity

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun splashClearsProfileAndOpensMainScreenWithLoggedOutHeader() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        // commit writes synchronously, so the splash sees these values when it starts.
        prefs.edit().putString("FIRST_NAME", "Ramesh").putInt("USER_LEVEL", 3).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("", prefs.getString("FIRST_NAME", null))
        assertEquals(0, prefs.getInt("USER_LEVEL", -1))
        assertEquals("Version 1.6.6", splash.findViewById<TextView>(R.id.versionText).text.toString())
        // Runs two seconds of the main looper's delayed tasks. The next screen's start may still
        // be pending afterwards, so it is polled in real time for up to 5 seconds in 100 ms steps.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        var next: Intent? = null
        val end = System.currentTimeMillis() + 5000
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            next = shadowOf(splash).nextStartedActivity
        }
        assertEquals(KYLActivity::class.java.name, next!!.component!!.className)
        // Building KYLActivity from the splash's own intent carries over any extras the splash put
        // in it.
        val main = Robolectric.buildActivity(KYLActivity::class.java, next).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(main.getString(R.string.welcome_head), main.findViewById<TextView>(R.id.userName).text.toString())
    }
}
