/*
 * Verifies the mobile number passed in the "MOBILE_NUMBER" extra with a four-digit OTP, then logs
 * the user in and opens the application list. On start, a connectivity check either starts an OTP
 * request through the SendOTP library and a 30-second resend countdown, or sends the user back to
 * the login screen. Every send, verify and resend result arrives in onSendOtpResponse. That method
 * either shows a message, exits to login, or calls checkOTPService. checkOTPService posts the
 * number through Retrofit and saves the returned profile to shared preferences before routing by
 * user level.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.lanvemex.sendotpandroid.library.internal.SendOTP
import com.lanvemex.sendotpandroid.library.listners.VerificationListener
import com.lanvemex.sendotpandroid.library.roots.RetryType
import com.lanvemex.sendotpandroid.library.roots.SendOTPConfigBuilder
import com.lanvemex.sendotpandroid.library.roots.SendOTPResponseCode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.LoginRequestData
import web.gov.orsac.odishaforestknowyourlocation.models.LoginResponseMain
import web.gov.orsac.odishaforestknowyourlocation.network.RetrofitClient
import web.gov.orsac.odishaforestknowyourlocation.ui.userapplication.ApplicationListActivity
import web.gov.orsac.odishaforestknowyourlocation.utils.CommonUtilities
import web.gov.orsac.odishaforestknowyourlocation.utils.OTPEditText

/**
 * Implements VerificationListener so that this activity, registered as the callback in
 * createVerification, receives each OTP outcome in onSendOtpResponse.
 */
class ActivityOTP : AppCompatActivity(), VerificationListener {
    /**
     * Runs on the main dispatcher and is cancelled in onDestroy, so a pending getInternetData
     * launch does not outlive the activity.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)
    /**
     * Held so onDestroy can cancel the countdown; it stays null until startTimer runs after
     * initiate.
     */
    private var resendTimer: CountDownTimer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // Must follow setContentView, because init looks up views from the inflated layout.
        init()
    }

    private fun init() {
        // Matches setOtpLength(4) in createVerification.
        findViewById<OTPEditText>(R.id.inputCode).setMaxLength(4)
        // Shows the number from the intent extra, or an empty string if the extra is absent;
        // checkOTPService and getInternetData read the same extra.
        findViewById<TextView>(R.id.numberText).text =
            intent.extras?.getString("MOBILE_NUMBER", "")
        findViewById<TextView>(R.id.smsVerificationButton).setOnClickListener {
            // Input shorter than four characters is rejected. Because the field's maximum length
            // is 4, only an exact four-character entry reaches verifyOtp.
            if (findViewById<OTPEditText>(R.id.inputCode).text.toString().length < 4) {
                Toast.makeText(this, getString(R.string.proper_otp), Toast.LENGTH_SHORT)
                    .show()
            } else {
                // The progress bar is hidden again when onSendOtpResponse handles the verify
                // result.
                showProgress()
                verifyOtp(findViewById<OTPEditText>(R.id.inputCode).text.toString())
            }
        }
        // This control is disabled by startTimer and only becomes clickable when the countdown
        // finishes.
        findViewById<TextView>(R.id.resend_timer).setOnClickListener {
            showProgress()
            resendOtp()
        }
        uiScope.launch {
            getInternetData(applicationContext)
        }
    }

    /**
     * Saves the profile fields from the response's post object under fixed keys in the private
     * "OD-KYFL" preferences, then chooses a screen by userType. If post is null, nothing is saved
     * and the user stays here.
     */
    private fun enableCheckandOpenDashBoard(loginResponseMain: LoginResponseMain) {
        val preferences = this.getSharedPreferences(
            "OD-KYFL",
            Context.MODE_PRIVATE
        )
        val loginResponse = loginResponseMain.post
        loginResponse?.let {
            preferences.edit().apply {
                putString("APPLICANT_ID", it.applicantId)
                putString("FIRST_NAME", it.firstName)
                putString("MIDDLE_NAME", it.middleName)
                putString("LAST_NAME", it.surname)
                putString("EMAIL_ID", it.emailId)
                putString("MOBILE_NUMBER", it.mobileNumber)
                putString("GENDER", it.gender)
                putString("REL_STATUS", it.relationStatus)
                putString("PER_ADD", it.permanentAddress)
                putString("ORGANIZATION_NAME", it.orgName)
                putInt("USER_LEVEL", it.userType)
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the next activity can read these keys immediately.
                apply()
            }
            // Levels 2 and 3 both open ApplicationListActivity with isloggedIn set to true; they
            // differ only in slide direction. Any other level gets the user_not_supported alert
            // and remains on this screen.
            if (it.userType == 2) {
                val intent = Intent(this@ActivityOTP, ApplicationListActivity::class.java)
                intent.putExtra("isloggedIn", true)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation)
                // Finishing removes the OTP screen, so Back from the list does not return here.
                finish()
            } else if (it.userType == 3) {
                val intent = Intent(this@ActivityOTP, ApplicationListActivity::class.java)
                intent.putExtra("isloggedIn", true)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation)
                finish()
            } else {
                openAlertDialog(
                    getString(R.string.user_not_supported),
                    getString(R.string.alert_head)
                )
            }
        }
    }

    /**
     * Called only after the library reports a verified number. If the intent has no extras, data
     * is null and no request is sent.
     */
    private fun checkOTPService() {
        val data = intent.extras?.getString("MOBILE_NUMBER", "")?.let { mobileNumber ->
            LoginRequestData(mobileNumber = mobileNumber)
        }
        data?.let {
            RetrofitClient.getInstance().loginUser(it)
                .enqueue(object : Callback<LoginResponseMain> {
                    override fun onFailure(call: Call<LoginResponseMain>, t: Throwable) {
                        // A transport failure only shows the throwable's message; nothing is
                        // retried.
                        Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                    }

                    override fun onResponse(
                        call: Call<LoginResponseMain>,
                        response: Response<LoginResponseMain>
                    ) {
                        // Outcomes: a null body or null status shows the generic error. Status
                        // true proceeds to enableCheckandOpenDashBoard. Status false shows the
                        // server message if it is non-empty, or the generic error if it is empty.
                        // If the message is null, no dialog appears.
                        response.body()?.let {
                            it.status?.let { status ->
                                if (status) {
                                    enableCheckandOpenDashBoard(it)
                                } else {
                                    it.message?.let { message ->
                                        if (message.isNotEmpty()) {
                                            openAlertDialog(
                                                message,
                                                getString(R.string.alert_head)
                                            )
                                        } else {
                                            openAlertDialog(
                                                getString(R.string.something_went_wrong),
                                                getString(
                                                    R.string.alert_head
                                                )
                                            )
                                        }
                                    }
                                }

                            } ?: run {
                                openAlertDialog(
                                    getString(R.string.something_went_wrong),
                                    getString(
                                        R.string.alert_head
                                    )
                                )
                            }
                        } ?: run {
                            openAlertDialog(
                                getString(R.string.something_went_wrong),
                                getString(
                                    R.string.alert_head
                                )
                            )
                        }
                    }
                })
        }
    }


    /**
     * A non-cancellable notice: only OK closes it, and the user stays on this screen to retry.
     */
    private fun openAlertDialog(messageText: String, titleText: String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.ok_text)
            ) { dialog, _ ->
                dialog.dismiss()
            }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.setTitle(titleText)
        alertDialog.show()
    }

    /**
     * Used for outcomes this screen cannot recover from. OK starts ActivityLogin and finishes this
     * activity.
     */
    private fun openAlertDialogExit(messageText: String, titleText: String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.ok_text)
            ) { _, _ ->
                startActivity(Intent(this, ActivityLogin::class.java))
                overridePendingTransition(R.anim.no_animation, R.anim.slide_in_left)
                finish()
            }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.setTitle(titleText)
        alertDialog.show()
    }

    /**
     * Configures a four-digit code that expires in 3 minutes, matching the wording of the SMS
     * text, with this activity as the callback. It then initiates the request; the result comes
     * back through onSendOtpResponse.
     */
    fun createVerification(phoneNumber: String?, countryCode: Int) {
        SendOTPConfigBuilder()
            .setCountryCode(countryCode)
            .setMobileNumber(phoneNumber)
            .setVerifyWithoutOtp(true)
            .setOtpExpireInMinute(3)
            .setOtpHits(60)
            .setOtpHitsTimeOut(0)
            .setSenderId("ODPCCF")
            .setMessage("Please enter ##OTP## as Your verification digits. The OTP is valid for 3 minutes.")
            .setOtpLength(4)
            .setVerificationCallBack(this)
            .build()
        SendOTP.getInstance().trigger.initiate()
        // Starting the countdown together with initiate keeps resend locked for the first 30
        // seconds.
        startTimer()
        // Stays visible until the first onSendOtpResponse call hides it.
        showProgress()
    }


    override fun onSendOtpResponse(responseCode: SendOTPResponseCode?, message: String?) {
        // Toasts, dialogs and the progress bar are touched here, so the whole handler is posted to
        // the main thread.
        runOnUiThread {
            Log.e("##Hi", "onSendOtpResponse: ${responseCode?.code}=======$message")
            hideProgress()
            when (responseCode) {
                // Only these two codes lead on to the server login in checkOTPService.
                SendOTPResponseCode.DIRECT_VERIFICATION_SUCCESSFUL_FOR_NUMBER, SendOTPResponseCode.OTP_VERIFIED -> {
                    Toast.makeText(
                        this, getString(R.string.validation_successful),
                        Toast.LENGTH_SHORT
                    ).show()
                    checkOTPService()
                }
                // The code was sent, so the user is just told to enter it; nothing else changes.
                SendOTPResponseCode.SMS_SUCCESSFUL_SEND_TO_NUMBER, SendOTPResponseCode.DIRECT_VERIFICATION_FAILED_SMS_SUCCESSFUL_SEND_TO_NUMBER -> {
                    Toast.makeText(
                        this, getString(R.string.otp_sent_successful),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                SendOTPResponseCode.NO_INTERNET_CONNECTED -> {
                    openAlertDialog(
                        getString(R.string.check_internet),
                        getString(R.string.alert_head)
                    )
                }
                // An expired code ends the attempt and returns to login.
                SendOTPResponseCode.SERVER_ERROR_OTP_EXPIRED -> {
                    openAlertDialogExit(getString(R.string.otp_expired), getString(R.string.alert_head))
                }
                // Wrong or unverified codes keep the user here to type the code again.
                SendOTPResponseCode.SERVER_ERROR_INVALID_OTP -> {
                    openAlertDialog(getString(R.string.otp_invalid), getString(R.string.alert_head))
                }
                SendOTPResponseCode.SERVER_ERROR_OTP_NOT_VERIFIED -> {
                    openAlertDialog(getString(R.string.otp_invalid), getString(R.string.alert_head))
                }
                // The retry limit and the number limit both end the flow at the login screen.
                SendOTPResponseCode.SERVER_ERROR_MAX_RETRY_COUNT_EXCEEDED -> {
                    openAlertDialogExit(getString(R.string.otp_max), getString(R.string.alert_head))
                }
                SendOTPResponseCode.NUMBER_LIMIT_EXCEEDED -> {
                    openAlertDialogExit(
                        getString(R.string.otp_max_limit),
                        getString(R.string.alert_head)
                    )
                }
                else -> {
                    // Any other code, including a null one, is treated as fatal and returns to
                    // login.
                    openAlertDialogExit(
                        getString(R.string.something_went_wrong),
                        getString(R.string.alert_head)
                    )
                }
            }
        }

    }

    /**
     * The result is delivered asynchronously to onSendOtpResponse, which also hides the progress
     * bar that the caller showed.
     */
    fun verifyOtp(otp: String) {
        SendOTP.getInstance().trigger.verify(otp)
    }

    /**
     * Requests a text-message resend. It does not call startTimer, so after the first countdown
     * ends the resend control stays enabled.
     */
    fun resendOtp() {
        showProgress()
        SendOTP.getInstance().trigger.resend(RetryType.TEXT)
    }

    /**
     * Stops the OTP trigger, the coroutine scope and the countdown together, so none of them can
     * call back into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        SendOTP.getInstance().trigger.stop()
        uiScope.cancel()
        resendTimer?.cancel()
    }

    fun showProgress() {
        findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
    }

    fun hideProgress() {
        // INVISIBLE keeps the bar's layout space, so surrounding views do not shift when it
        // toggles.
        findViewById<View>(R.id.progressBar).visibility = View.INVISIBLE
    }

    private fun startTimer() {
        findViewById<TextView>(R.id.resend_timer).isEnabled = false
        findViewById<TextView>(R.id.resend_timer).setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.white
            )
        )
        // Counts down 30000 ms in 1000 ms ticks; the anonymous object keeps its own secondsLeft,
        // starting at 0.
        resendTimer = object : CountDownTimer(30000, 1000) {
            var secondsLeft = 0
            override fun onTick(ms: Long) {
                // Rounding absorbs tick jitter. For example, ms=29987 gives 29.987, which rounds
                // to 30; that differs from 0, so the label becomes "Resend ( 30 )". A later tick
                // at ms=28980 rounds to 29 and updates the label again. A tick that rounds to the
                // same value leaves the text untouched.
                if (Math.round(ms.toFloat() / 1000.0f) != secondsLeft) {
                    secondsLeft = Math.round(ms.toFloat() / 1000.0f)
                    findViewById<TextView>(R.id.resend_timer).text = "Resend ( $secondsLeft )"
                }
            }

            // Re-enables resend and restores the plain label once the 30 seconds are up.
            override fun onFinish() {
                findViewById<TextView>(R.id.resend_timer).isEnabled = true
                findViewById<TextView>(R.id.resend_timer).text = "Resend"
                findViewById<TextView>(R.id.resend_timer).setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.white
                    )
                )
            }
        }.start()
    }

    /**
     * A two-button confirmation: Proceed abandons verification for ActivityLogin, while Cancel
     * only dismisses the dialog.
     */
    private fun openExitDialog(messageText: String, titleText: String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.proceed_text)
            ) { _, _ ->
                startActivity(Intent(this, ActivityLogin::class.java))
                overridePendingTransition(R.anim.no_animation, R.anim.slide_in_left)
                finish()
            }
            .setNegativeButton(getString(R.string.cancel_text)) { dialog, _ ->
                dialog.dismiss()
            }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.setTitle(titleText)
        alertDialog.show()
    }

    /**
     * The toolbar navigation also calls this method, so both exits go through the confirmation
     * dialog.
     */
    override fun onBackPressed() {
        openExitDialog(
            getString(R.string.logout_text),
            getString(R.string.exit_head)
        )
    }

    /**
     * Shown when getInternetData finds no connection. Its only button returns to login, because no
     * OTP was requested.
     */
    private fun openAlertOffline(messageText: String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.ok_text)
            ) { dialog, _ ->
                dialog.dismiss()
                startActivity(Intent(this, ActivityLogin::class.java))
                overridePendingTransition(R.anim.no_animation, R.anim.slide_in_left)
                finish()
            }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.setTitle("Offline")
        alertDialog.show()
    }

    /**
     * Called from uiScope, so showProgress runs on the main thread. The connectivity check then
     * moves to Dispatchers.Default, and each branch switches back to Main before touching the UI
     * or the SendOTP trigger.
     */
    private suspend fun getInternetData(context: Context) {
        showProgress()
        withContext(Dispatchers.Default) {
            // With a connection the flow starts createVerification; without one it ends at the
            // offline dialog.
            if (CommonUtilities.hasInternetConnected(context)) {
                withContext(Dispatchers.Main) {
                    // 91 is the country code for India
                    createVerification(
                        intent.extras?.getString(
                            "MOBILE_NUMBER",
                            ""
                        ), 91
                    )

                }
            } else {
                withContext(Dispatchers.Main) {
                    openAlertOffline(
                        getString(R.string.offlineLogin)
                    )
                }
            }
        }
    }

}
