/*
 * Collects a mobile number, checks the device is online, and asks the server through checkUser
 * whether that number belongs to a user; on success it hands the number to ActivityOTP and closes
 * itself. A press of the login button runs checkMobileNumber, which checks the length locally,
 * then starts getInternetData in uiScope. That shows the loading state, tests connectivity off the
 * main thread and, back on Main, either shows the offline alert or calls callOTPService. The
 * Retrofit callback then clears the loading state and opens the OTP screen or a dialog. Back and
 * the toolbar's up arrow both lead to an exit confirmation rather than closing at once.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.GeneralResponseData
import web.gov.orsac.odishaforestknowyourlocation.models.OTPRequestData
import web.gov.orsac.odishaforestknowyourlocation.network.RetrofitClient
import web.gov.orsac.odishaforestknowyourlocation.ui.registration.ActivityResgistration
import web.gov.orsac.odishaforestknowyourlocation.utils.CommonUtilities

class ActivityLogin : AppCompatActivity() {

    /**
     * This scope is cancelled in onDestroy, so a launched check ends with the screen.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)

    private var isOTPRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val actionbar = supportActionBar

        if (actionbar != null) {
            // showing the back button in action bar
            actionbar.setDisplayHomeAsUpEnabled(true)
        }
        // Both the toolbar's navigation icon and the system back go through onBackPressed, so both
        // end in the same exit confirmation dialog.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // init must come after setContentView, because every findViewById in it needs the inflated
        // layout.
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        uiScope.cancel()
    }

    private fun init() {


        isOTPRequested = false

        findViewById<Button>(R.id.btnLogin).text = getString(R.string.request_text)

        findViewById<Button>(R.id.btnLogin).setOnClickListener {

            checkMobileNumber()

        }

        findViewById<EditText>(R.id.mobileNumber).addTextChangedListener(object :
            TextWatcher {
            // Runs on every change to the number, including the clear in enableOTPEntry, and puts
            // the button back to the request label.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                isOTPRequested = false
                findViewById<Button>(R.id.btnLogin).text = getString(R.string.request_text)

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })

        findViewById<Button>(R.id.btnRegister).setOnClickListener {
            // Registration opens on top of this screen without finishing it, so coming back from
            // registration returns here.
            val intent = Intent(this, ActivityResgistration::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation)
        }


        findViewById<TextView>(R.id.versionText).text = getString(R.string.version_text, "1.6.6")

        findViewById<EditText>(R.id.mobileNumber).requestFocus()


    }

    private fun validateLoginData(): Boolean {

        // Only the length is checked: exactly 10 characters passes, while "98765" or an
        // 11-character entry fails; the characters themselves are not inspected here.
        if (findViewById<EditText>(R.id.mobileNumber).text.toString().length != 10
        ) {
            return false
        }
        return true

    }


    /**
     * The dialog cannot be cancelled by back or by tapping outside it, only by its OK button; it
     * is used for the local length check.
     */
    private fun showAlert(msg: String, title: String, type : Int = 0) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->
                dialog.dismiss()
            }
        val alert = builder.create()
        alert.setTitle(title)
        alert.show()
    }




    private fun checkMobileNumber() {
        if (validateLoginData()) {


            // The click handler returns at once; the check and the request then proceed in uiScope
            // on the main thread and end with the screen.
            uiScope.launch {
                getInternetData(applicationContext)
            }


        } else {
            showAlert(getString(R.string.number_validation), getString(R.string.alert_head))
            // Focus goes back to the field so the user can correct the number after closing the
            // alert.
            findViewById<EditText>(R.id.mobileNumber).requestFocus()
        }
    }

    //region Login API Call

    fun callOTPService() {


        // The number is read from the field again at send time, as typed, with no trimming.
        val requestParam = OTPRequestData(
            mobileNumber = findViewById<EditText>(R.id.mobileNumber).text.toString()
        )

        RetrofitClient.getInstance().checkUser(requestParam).enqueue(object :
            Callback<GeneralResponseData> {
            // On a transport failure the loading state is undone and the throwable's message,
            // which may be null, is shown as a long toast.
            override fun onFailure(call: Call<GeneralResponseData>, t: Throwable) {

                hideLoading()
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
            }

            override fun onResponse(
                call: Call<GeneralResponseData>,
                response: Response<GeneralResponseData>
            ) {
                // Once the user has left (confirmed exit), the answer is dropped: no dialog or OTP
                // screen on a closed activity.
                if (isFinishing || isDestroyed) return
                hideLoading()

                // Outcomes: a body with status true gives a toast and the OTP screen. Status false
                // with a non-empty error_message shows that message. Status false with a null or
                // empty message, a null status, or no body at all (Retrofit's body() is null for
                // non-2xx responses) shows the generic something-went-wrong alert.
                response.body()?.let {
                    if (it.status == true) {
                        Toast.makeText(
                            applicationContext,
                            "User Validation Successful!!",
                            Toast.LENGTH_SHORT
                        ).show()
                        enableOTPEntry()
                    } else if (it.status == false) {
                        if (it.error_message != null) {
                            if (it.error_message!!.isNotEmpty())
                                openAlertDialog(
                                    it.error_message!!,
                                    getString(R.string.alert_head)
                                )
                            else
                                openAlertDialog(
                                    getString(R.string.something_went_wrong),
                                    getString(R.string.alert_head)
                                )
                        } else {
                            openAlertDialog(
                                getString(R.string.something_went_wrong),
                                getString(R.string.alert_head)
                            )
                        }
                    } else {
                        openAlertDialog(
                            getString(R.string.something_went_wrong),
                            getString(R.string.alert_head)
                        )
                    }
                } ?: run {
                    openAlertDialog(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                }

            }
        })
    }

    // endregion


    override fun onBackPressed() {

        // Back never leaves directly; only the dialog's proceed button reaches the superclass back
        // handling, followed by a fade-out transition.
        openExitDialog(getString(R.string.logout_text), getString(R.string.exit_head))

    }

    private fun openExitDialog(msg: String, title: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.proceed_text)) { _, _ ->

                super.onBackPressed()
                overridePendingTransition(R.anim.no_animation, R.anim.fade_out)
            }
            .setNegativeButton(getString(R.string.cancel_text)) { dialog, _ ->
                dialog.dismiss()

            }
        val alert = builder.create()
        alert.setTitle(title)
        alert.show()
    }

    /**
     * The dialog can be closed only with OK; it carries the server's answers from callOTPService.
     */
    private fun openAlertDialog(msg: String, title: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->

                dialog.dismiss()
            }
        val alert = builder.create()
        alert.setTitle(title)
        alert.show()
    }


    /**
     * The number is put in the "MOBILE_NUMBER" extra before the field is cleared; reversing those
     * two steps would send an empty string. finish then removes this screen, so back from the OTP
     * screen does not return here.
     */
    private fun enableOTPEntry() {
        val intent = Intent(this, ActivityOTP::class.java)
        intent.putExtra(
            "MOBILE_NUMBER",
            findViewById<EditText>(R.id.mobileNumber).text.toString()
        )
        findViewById<EditText>(R.id.mobileNumber).text.clear()
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation)
        finish()
    }


    /**
     * Both buttons stay disabled while a check or request is pending, so no second request or
     * registration can start; each outcome path in getInternetData and callOTPService calls
     * hideLoading to re-enable them.
     */
    fun showLoading() {
        findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnRegister).isEnabled = false
        findViewById<Button>(R.id.btnLogin).isEnabled = false
    }

    fun hideLoading() {
        findViewById<View>(R.id.progressBar).visibility = View.GONE
        findViewById<Button>(R.id.btnRegister).isEnabled = true
        findViewById<Button>(R.id.btnLogin).isEnabled = true
    }

    /**
     * The title is the fixed text "Offline", not a string resource like the other dialogs.
     */
    fun openAlertOffline(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->

                dialog.dismiss()
            }
        val alert = builder.create()
        alert.setTitle("Offline")
        alert.show()
    }


    /**
     * showLoading runs on the main thread because the coroutine is launched from uiScope. The
     * caller passes the application context, so the background check holds no reference to the
     * activity.
     */
    private suspend fun getInternetData(context: Context) {
        showLoading()

        // Check connectivity off the main thread, then return to it for the UI work
        withContext(Dispatchers.Default) {

            if (CommonUtilities.hasInternetConnected(context)) {
                // callOTPService touches views, so it runs on Main. It returns right after
                // enqueueing, so the loading state stays until the Retrofit callback.
                withContext(Dispatchers.Main) {
                    callOTPService()
                }
            } else {
                withContext(Dispatchers.Main) {
                    // No callback follows on the offline path, so the loading state is undone here
                    // before the alert is shown.
                    hideLoading()
                    openAlertOffline(getString(R.string.offlineLogin))
                }
            }
        }
    }
}
