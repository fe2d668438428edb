package web.gov.orsac.odishaforestknowyourlocation

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.libraries.places.widget.AutocompleteActivity
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import web.gov.orsac.odishaforestknowyourlocation.network.RetrofitClient
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.time.Duration
import java.util.Locale

/** The stand-in server on a free loopback port for each test, with the app pointed at it through kyfl.server. */
class StubServerRule : ExternalResource() {
    private lateinit var server: StubServer
    fun url() = server.url()
    fun lastOtp(mobile: String) = server.lastOtp(mobile)
    override fun before() {
        // Port 0 takes a free port, and the property must be set before the app builds its client.
        server = StubServer.start(0)
        System.setProperty("kyfl.server", server.url())
    }
    override fun after() {
        // Cleared so a later test cannot reach this stopped server.
        System.clearProperty("kyfl.server")
        server.stop()
    }
}

/** A loopback socket the app is pointed at (kyfl.server; StubServerRule clears it), to hold the app's next request
 *  in flight: accept idles the main looper until that request has come in, answer sends a JSON body and runs the
 *  app's callback. Closing it makes the held request fail. */
class HeldServer : AutoCloseable {
    /**
     * soTimeout 50 ms makes accept return inside waitFor's loop, so the main looper keeps running
     * while the request is awaited.
     */
    private val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).apply { soTimeout = 50 }
    private var client: Socket? = null

    init {
        // This overrides any address StubServerRule set; the rule clears the property afterwards.
        System.setProperty("kyfl.server", "http://127.0.0.1:${socket.localPort}")
    }

    fun accept() = waitFor("the app's request") {
        // A timeout only means the request has not arrived yet; waitFor idles and retries.
        try { client = socket.accept(); true } catch (e: SocketTimeoutException) { false }
    }

    fun answer(json: String) {
        // Content-Length counts characters, so the body must be ASCII for it to match the byte
        // count; Connection close stops the client reusing the socket.
        client!!.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n" +
            "Content-Length: ${json.length}\r\nConnection: close\r\n\r\n$json").toByteArray())
        client!!.close()
        // Retrofit posts the callback before OkHttp counts the call as done.
        waitFor("the app's callback") { RetrofitClient.okHttpClient.dispatcher.runningCallsCount() == 0 }
        // Runs the callback Retrofit posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
    }

    override fun close() {
        client?.close()
        socket.close()
    }
}

/** Idles the main looper until condition holds (true), for at most 10 s (false). */
fun waitFor(condition: () -> Boolean): Boolean {
    // The condition is checked before any sleep, so one already true returns without idling.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) return false
        // The sleep gives background threads real time, and the idle runs what they posted.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return true
}

/** waitFor that fails the test, naming what it waited for, when the 10 s pass. */
fun waitFor(what: String, condition: () -> Boolean) = assertTrue("timed out waiting for $what", waitFor(condition))

/** The latest dialog shown, while it is showing. */
fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** The message of the latest shown alert dialog, or null. */
fun dialogMessage(): String? = shownDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** Presses the positive button of the latest shown androidx alert dialog and runs what it does. */
fun pressOk() {
    (shownDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Installs a maps app that takes google.navigation: links, so the app's navigation intents resolve. */
fun installMapsApp() {
    val maps = ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    pm.addActivityIfNotPresent(maps)
    pm.addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply {
        // Implicit intents started by the app resolve only to filters with CATEGORY_DEFAULT.
        addCategory(Intent.CATEGORY_DEFAULT)
        addDataScheme("google.navigation")
    })
}

/** Geocoder that finds every place name at 20.35,85.82 (Patia, Odisha), for the stand-in place search. */
@Implements(Geocoder::class)
class PatiaGeocoder {
    @Implementation
    protected fun getFromLocationName(name: String, max: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(listOf(Address(Locale.US).apply { latitude = 20.35; longitude = 85.82; countryCode = "IN" }))
}

/** Answers the place search activity started for result: types text into the stand-in search screen, runs it, and
 *  hands its result back to activity. */
fun answerPlaceSearch(activity: Activity, text: String) {
    val request = shadowOf(activity).nextStartedActivityForResult
    // Cleared so later checks of started activities do not see the search intent.
    shadowOf(activity).clearNextStartedActivities()
    val places = Robolectric.buildActivity(AutocompleteActivity::class.java, request.intent).setup().get()
    // The search screen's first content child is the form, with the text field first and the
    // search button second.
    val form = places.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    (form.getChildAt(0) as EditText).setText(text)
    form.getChildAt(1).performClick()
    // The search screen finishes once it has set its result.
    waitFor { places.isFinishing }
    // The original request intent goes back with the result so the activity can match it to its
    // request.
    shadowOf(activity).receiveResult(request.intent, shadowOf(places).resultCode, shadowOf(places).resultIntent)
    // Two seconds of looper time let the geocode result arrive and the marker move.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
}

/** Waits for the next activity activity starts and returns its intent. */
fun startedFrom(activity: Activity): Intent {
    var next: Intent? = null
    // nextStartedActivity consumes the intent, so each call returns a different start.
    waitFor("an activity started from ${activity.javaClass.simpleName}") { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
    return next!!
}

/** Posts a JSON body to url (the stand-in server's API, to seed it) and returns the answer. */
fun postJson(url: String, json: String): String {
    val connection = java.net.URL(url).openConnection() as java.net.HttpURLConnection
    connection.requestMethod = "POST"
    connection.setRequestProperty("Content-Type", "application/json")
    connection.doOutput = true
    connection.outputStream.use { it.write(json.toByteArray()) }
    // HttpURLConnection's inputStream throws on error status codes, so a rejected seed fails the
    // caller.
    return connection.inputStream.use { it.readBytes().decodeToString() }
}
