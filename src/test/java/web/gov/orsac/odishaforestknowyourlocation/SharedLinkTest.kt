/*
 * Follows a shared map link from the system's VIEW intent to the report screen. The package
 * manager must resolve the link to SplashActivity, Splash must forward the point as double extras
 * to the dashboard, and the dashboard, with permissions granted, must start the report with type 1
 * and string coordinates. Each hop is built by hand from the intent the previous activity
 * recorded.
 */
package web.gov.orsac.odishaforestknowyourlocation

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.KYLActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.SplashActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.userapplication.ApplicationRequestActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SharedLinkTest {
    /** Job 2: the link HomeFragment shares opens, through Splash and the map screen, the report for its point. */
    @Test
    fun sharedLinkOpensReportForItsPoint() {
        val app = RuntimeEnvironment.getApplication()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://maps-portal.example/index.html?latitude=20.37&longitude=85.74"))
        // Checks that the manifest's intent filters route this link to Splash.
        assertEquals(SplashActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, link).setup().get()
        // Splash moves on only after a delay; two seconds of looper time followed by waitFor cover
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        var next: Intent? = null
        assert(waitFor { next = shadowOf(splash).nextStartedActivity; next != null })
        assertEquals(KYLActivity::class.java.name, next!!.component!!.className)
        // Delta 0.0 demands exact values; the link's decimal text must give the same doubles as
        // these literals.
        assertEquals(20.37, next!!.getDoubleExtra("selLatitude", 0.0), 0.0)
        assertEquals(85.74, next!!.getDoubleExtra("selLongitude", 0.0), 0.0)

        // Granted before the dashboard is built so that it can start the report without asking for
        // permission.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val main = Robolectric.buildActivity(KYLActivity::class.java, next).setup().get()
        // The report must already have been started during setup, with no further idling.
        val report = shadowOf(main).nextStartedActivity
        assertNotNull(report)
        assertEquals(ApplicationRequestActivity::class.java.name, report.component!!.className)
        assertEquals(1, report.getIntExtra(main.getString(R.string.type_text), 0))
        assertEquals("20.37", report.getStringExtra(main.getString(R.string.latitude_text)))
        assertEquals("85.74", report.getStringExtra(main.getString(R.string.longitude_text)))
    }
}
