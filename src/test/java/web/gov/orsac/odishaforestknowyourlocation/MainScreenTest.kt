/*
 * Drives the main dashboard activity through Robolectric, with StubServerRule running, and checks
 * its navigation drawer, overflow menu and exit confirmation in one sequence. After each
 * navigation step the main looper is drained, so the nav host's primary fragment shows the new
 * destination before its type is checked. The dialog steps come last because a positive answer
 * finishes the activity.
 */
package web.gov.orsac.odishaforestknowyourlocation

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.KYLActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.home.HomeFragment
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.kyl.KYLMainFragment
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.localdata.DataListFragment
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.settings.SettingsFragment
import web.gov.orsac.odishaforestknowyourlocation.ui.login.ActivityLogin

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * As a JUnit rule, its server is started before the test and stopped after it, and the
     * kyfl.server property points at it for the whole test.
     */
    @get:Rule val server = StubServerRule()

    /** Job 3: the drawer reaches the four screens, the menu opens login, back asks before leaving. */
    @Test
    fun drawerMenuAndBack() {
        // isloggedIn is false, and setup runs create, start and resume, so the nav graph's start
        // destination is already attached.
        val main = Robolectric.buildActivity(KYLActivity::class.java, Intent().putExtra("isloggedIn", false)).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // Navigation commits fragment transactions on the main looper, so the looper is idled
        // first; without that, the previous destination could still be primary.
        fun shown(): Fragment? {
            shadowOf(Looper.getMainLooper()).idle()
            return host.childFragmentManager.primaryNavigationFragment
        }
        assertTrue(shown() is HomeFragment)
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // nav_home leads to KYLMainFragment and nav_map leads back to HomeFragment; these
        // assertions pin that menu-to-fragment mapping.
        menu.performIdentifierAction(R.id.nav_home, 0)
        assertTrue(shown() is KYLMainFragment)
        menu.performIdentifierAction(R.id.nav_local, 0)
        assertTrue(shown() is DataListFragment)
        // The list's adapter may be attached after the fragment shows, so waitFor polls for up to
        // 10 s instead of asserting at once.
        assertTrue(waitFor { main.findViewById<RecyclerView>(R.id.recyclerView)?.adapter != null })
        // Settings is reached through the nav controller directly, not through the drawer menu.
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_settings)
        assertTrue(shown() is SettingsFragment)
        menu.performIdentifierAction(R.id.nav_map, 0)
        assertTrue(shown() is HomeFragment)

        // nextStartedActivity consumes the recorded intent, which must target the login activity.
        shadowOf(main).clickMenuItem(R.id.action_app_details)
        assertEquals(ActivityLogin::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // The first back press must show the logout_text confirmation; its negative button must
        // close it and leave the activity running.
        main.onBackPressed()
        var exit = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.logout_text), exit.findViewById<TextView>(android.R.id.message)!!.text.toString())
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling lets the click's dismissal run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(exit.isShowing || main.isFinishing)
        // The second back press builds a new dialog, so the latest dialog is fetched again before
        // pressing positive.
        main.onBackPressed()
        exit = ShadowDialog.getLatestDialog() as AlertDialog
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }
}
