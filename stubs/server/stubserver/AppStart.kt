// The start command (README): starts the stand-in server, points the app at it, and runs the app under
// Robolectric (the Android host here) from its launcher, SplashActivity, until the main screen shows,
// printing what each screen it reaches shows. Not a test: surefire runs it only when named with -Dtest=AppStart.
package stubserver

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.KYLActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.SplashActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = StubServer.start(0)
        System.setProperty("kyfl.server", server.url())
        println("Stand-in server at ${server.url()}")
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            show(splash)
            var next = shadowOf(splash).nextStartedActivity
            while (next == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                Thread.sleep(200)
                next = shadowOf(splash).nextStartedActivity
            }
            val main = Robolectric.buildActivity(KYLActivity::class.java, next).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            show(main)
        } finally {
            server.stop()
        }
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName} (${activity.title})")
        texts(activity.window.decorView).forEach { println("   $it") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
