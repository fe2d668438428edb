/*
 * Runs the launch screen: it resets the stored profile values, shows a version label, asks the
 * Play update service whether an update is available, and then opens KYLActivity. If an immediate
 * update is available and allowed, the update flow starts and onActivityResult schedules
 * navigation. Otherwise, or if the update check fails, navigation is posted after 2000 ms.
 * onResume copies latitude and longitude from a VIEW intent into fields. goToMainActivity reads
 * those fields only when its thread runs, so coordinates set before then are passed on as extras.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.dashboard

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task

import web.gov.orsac.odishaforestknowyourlocation.R

@Suppress("REDUNDANT_ELSE_IN_WHEN")
class SplashActivity : AppCompatActivity() {

    private var updateListener: InstallStateUpdatedListener? = null
    /**
     * Stays 0.0 and is forwarded as is when the launching URI has no usable latitude parameter;
     * the same holds for longitude.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        init()
    }

    private fun init() {
        // Every profile key is overwritten with an empty string and USER_LEVEL with 0, so each
        // launch starts with no stored user; apply writes the changes asynchronously.
        val editor = getSharedPreferences("OD-KYFL", MODE_PRIVATE).edit()
        editor.putString("APPLICANT_ID", "")
        editor.putString("FIRST_NAME", "")
        editor.putString("MIDDLE_NAME", "")
        editor.putString("LAST_NAME", "")
        editor.putString("EMAIL_ID", "")
        editor.putString("MOBILE_NUMBER", "")
        editor.putString("GENDER", "")
        editor.putString("REL_STATUS", "")
        editor.putString("PER_ADD", "")
        editor.putString("ORGANIZATION_NAME", "")
        editor.putInt("USER_LEVEL", 0)
        editor.apply()

        // Show the app version
        val versionTextView = findViewById<TextView>(R.id.versionText)
        // The version is a literal passed as the format argument of the version_text string
        // resource.
        versionTextView.text = getString(R.string.version_text, "1.6.6")

        checkForUpdates()
    }

    override fun onResume() {
        super.onResume()
        try {
            // Only VIEW intents are parsed. For example, a URI ending in
            // ?latitude=20.3&longitude=85.8 sets the fields to 20.3 and 85.8. A missing or empty
            // parameter keeps the earlier value. A non-numeric one throws NumberFormatException,
            // which is caught below, so any value parsed before it is kept.
            if (intent != null && intent.action == Intent.ACTION_VIEW) {
                val uri = intent.data
                if (uri != null) {
                    if (uri.getQueryParameter("latitude") != null && uri.getQueryParameter("latitude")!!.isNotEmpty()) {
                        latitude = uri.getQueryParameter("latitude")!!.toDouble()
                    }
                    if (uri.getQueryParameter("longitude") != null && uri.getQueryParameter("longitude")!!.isNotEmpty()) {
                        longitude = uri.getQueryParameter("longitude")!!.toDouble()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkForUpdates() {
        val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(baseContext)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // The completed task itself is handed on so its result can be read; the failure path falls
        // back to delayed navigation.
        appUpdateInfoTask.addOnSuccessListener {
                handleUpdate(appUpdateManager, appUpdateInfoTask)
            }
            .addOnFailureListener {
                // Handle failure
                Handler().postDelayed({ goToMainActivity() }, 2000)
            }
    }

    private fun handleUpdate(
        appUpdateManager: AppUpdateManager,
        appUpdateInfoTask: Task<AppUpdateInfo>
    ) {
        handleImmediateUpdate(appUpdateManager, appUpdateInfoTask)
    }

    private fun handleImmediateUpdate(
        appUpdateManager: AppUpdateManager, appUpdateInfoTask: Task<AppUpdateInfo>
    ) {
        // The immediate flow starts only when an update is available or a developer-triggered
        // update is in progress, and the IMMEDIATE type is allowed; any other state takes the same
        // 2000 ms path as a failed check.
        if ((appUpdateInfoTask.result.updateAvailability() ==
                    UpdateAvailability.UPDATE_AVAILABLE
                    || appUpdateInfoTask.result.updateAvailability() ==
                    UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
            && appUpdateInfoTask.result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        ) {
            // Request the update.
            appUpdateManager.startUpdateFlowForResult(
                // Pass the info returned by 'getAppUpdateInfo()'.
                appUpdateInfoTask.result,
                // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                AppUpdateType.IMMEDIATE,
                // The current activity making the update request.
                this,
                // Include a request code to later monitor this update request.
                100
            )
        } else {
            // Handle the case when the update is not available or not allowed
            Handler().postDelayed({ goToMainActivity() }, 2000)
        }
    }

    private fun goToMainActivity() {
        // The worker thread adds 900 ms of sleep, so a posted navigation opens KYLActivity about
        // 2.9 s after it was scheduled.
        object : Thread() {
            override fun run() {
                try {
                    sleep(900)
                    val intent = Intent(this@SplashActivity, KYLActivity::class.java)
                    intent.putExtra("isloggedIn", false)
                    intent.putExtra("selLatitude", latitude)
                    intent.putExtra("selLongitude", longitude)
                    startActivity(intent)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    // Finishing removes the splash screen from the back stack, so Back from
                    // KYLActivity does not return here.
                    finish()
                } catch (ignored: Exception) {
                }
            }
        }.start()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result for request 100, including codes the when does not match, shows at most one
        // toast and then schedules navigation; results with other request codes are not handled
        // here.
        if (100 == requestCode) {
            when (resultCode) {
                RESULT_OK -> Toast.makeText(baseContext, R.string.toast_updated, Toast.LENGTH_SHORT)
                    .show()

                RESULT_CANCELED -> Toast.makeText(
                    baseContext, R.string.toast_cancelled, Toast.LENGTH_SHORT
                ).show()

                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> Toast.makeText(
                    baseContext, R.string.toast_failed, Toast.LENGTH_SHORT
                ).show()
            }
            Handler().postDelayed({ goToMainActivity() }, 2000)
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
