package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.gkemon.XMLtoPDF.PdfGenerator
import com.gkemon.XMLtoPDF.PdfGeneratorListener
import com.gkemon.XMLtoPDF.model.FailureResponse
import com.gkemon.XMLtoPDF.model.SuccessResponse
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.ForestInfoHead
import web.gov.orsac.odishaforestknowyourlocation.models.ForestRevenueInfoHead
import web.gov.orsac.odishaforestknowyourlocation.ui.registration.ActivityResgistration
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ApplicationRequestActivity : AppCompatActivity() {

    val uiScope = CoroutineScope(Dispatchers.Main)
    private var forestData: ForestInfoHead? = null
    private var revenueData: ForestRevenueInfoHead? = null

    var forestInfo = false
    var revenueInfo = false
    var policeLat = 0.0
    var policeLon = 0.0
    var fbLat = 0.0
    var fbLon = 0.0
    var affnLat = 0.0
    var affnLon = 0.0
    var isInFB = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_know_your_forest_location)


        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { onBackPressed() }
        // The distance, time and attribution rows start hidden and altitude shows "not available"
        // until data arrives.
        showLoading()
        findViewById<LinearLayout>(R.id.llforest_dist).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llforest_time).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llpolice_distRoad).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llpolice_timeRoad).visibility = View.GONE
        findViewById<LinearLayout>(R.id.googlePower1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.googlePower2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.googlePower3).visibility = View.GONE
        findViewById<LinearLayout>(R.id.googlePower4).visibility = View.GONE
        findViewById<MaterialTextView>(R.id.altitude).text = getString(R.string.not_available)

        // The launch runs on the main dispatcher, and uiScope is not tied to the activity
        // lifecycle, so work started here can outlive the activity.
        uiScope.launch {
            getInternetData(applicationContext)
        }
    }


    private fun isGoogleClosed(): Boolean {
        var isGoogle = true
        val currentDate = Calendar.getInstance().time
        // The key is the formatted date, so the count restarts each calendar day; with
        // Locale.getDefault() the month abbreviation follows the device locale, so a locale change
        // mid-day starts a fresh key.
        val dtStr = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(currentDate)

        val sharedPref =
            this@ApplicationRequestActivity.getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        val hits = sharedPref.getInt(dtStr, 0)

        // The counter allows 11 calls per day: each call while the stored count is 0..10 returns
        // true and increments, so once the count reaches 11 every later call that day returns
        // false without writing.
        if (hits > 10) {
            isGoogle = false
        } else {

            with(sharedPref.edit()) {
                putInt(dtStr, hits + 1)
                apply()
            }

        }
        return isGoogle
    }

    internal fun intit() {
        // The API call is made only when both latitude and longitude extras are present; if either
        // is missing, nothing is fetched.
        intent.extras?.getString(getString(R.string.latitude_text))?.let {
            intent.extras?.getString(getString(R.string.longitude_text))?.let { it1 ->
                getDataFromAPI(
                    it,
                    it1
                )
            }
        }
        val currentDate = Calendar.getInstance().time
        val dtStr = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(currentDate)

        findViewById<MaterialTextView>(R.id.applicationDate).text = dtStr

        findViewById<Button>(R.id.btnId).setOnClickListener {
            showIdAlertDialogButtonClicked()
        }

        findViewById<Button>(R.id.btnNavigate).setOnClickListener {
            showNavigateAlertDialogButtonClicked()
        }

        findViewById<Button>(R.id.btnApprove).setOnClickListener {
            if (findViewById<EditText>(R.id.purpose).text.toString().isEmpty()) {
                openAlertDialog(
                    getString(R.string.enter_purpose),
                    getString(R.string.alert_head)
                )
                findViewById<EditText>(R.id.purpose).requestFocus()
            } else if (findViewById<Button>(R.id.btnId).text.toString()
                    .equals(getString(R.string.select_id_proof))
            ) {
                openAlertDialog(
                    getString(R.string.enter_id_proof_type),
                    getString(R.string.alert_head)
                )
            } else if (findViewById<EditText>(R.id.idProofNumber).text.toString().isEmpty()) {
                openAlertDialog(
                    getString(R.string.enter_id_proof),
                    getString(R.string.alert_head)
                )

                findViewById<EditText>(R.id.idProofNumber).requestFocus()
            } else if (findViewById<EditText>(R.id.applicantMobile).text.toString().isEmpty() ||
                !validateLoginData()
            ) {
                openAlertDialog(
                    getString(R.string.enter_mobile_number),
                    getString(R.string.alert_head)
                )
                findViewById<EditText>(R.id.applicantMobile).requestFocus()
            } else {

                uiScope.launch {
                    this@ApplicationRequestActivity.submitApplication(this@ApplicationRequestActivity)
                }
            }
        }

        findViewById<Button>(R.id.btnMap).setOnClickListener {
            //call Map Activity
            callMapsActivity()
        }

        findViewById<Button>(R.id.btnShare).setOnClickListener {
            shareForestUrl()
        }

        findViewById<Button>(R.id.btnShareRevenue).setOnClickListener {
            shareReveunueUrl()
        }

        findViewById<MaterialTextView>(R.id.signUpLabel).setOnClickListener {
            val intent = Intent(this, ActivityResgistration::class.java)
            startActivity(intent)
            overridePendingTransition(
                R.anim.slide_in_left, R.anim.no_animation
            )
        }


        var lat = this.intent.extras?.getString(getString(R.string.latitude_text), "")
        var long = this.intent.extras?.getString(getString(R.string.longitude_text), "")

        try {
            // Both values are rounded to six decimals for display, e.g. "20.2961234" becomes
            // "20.296123". If either string is not a number the catch leaves it, and any already
            // converted value, as it was.
            lat = lat?.let { "%.6f".format(it.toDouble()) }
            long = long?.let { "%.6f".format(it.toDouble()) }
        } catch (e: Exception) {

        }


        findViewById<MaterialTextView>(R.id.latitude).text = lat
        findViewById<MaterialTextView>(R.id.longitude).text = long
        // The PDF button is hidden here, so its listener only runs if something makes the button
        // visible again.
        findViewById<Button>(R.id.btnPDF).visibility = View.GONE
        // This inflates a new, unbound copy of the layout, so the PDF is rendered from that copy
        // and not from the views filled in on screen.
        val view = layoutInflater.inflate(R.layout.activity_know_your_forest_location, null)
        findViewById<Button>(R.id.btnPDF).setOnClickListener {
            PdfGenerator.getBuilder()
                .setContext(this)
                .fromViewSource()
                .fromView(view)
                .setFileName("Test-PDF")
                .actionAfterPDFGeneration(PdfGenerator.ActionAfterPDFGeneration.OPEN)
                .build(object : PdfGeneratorListener() {
                    override fun onFailure(failureResponse: FailureResponse) {
                        super.onFailure(failureResponse)
                    }

                    override fun showLog(log: String) {
                        super.showLog(log)
                    }

                    override fun onSuccess(response: SuccessResponse) {
                        super.onSuccess(response)
                    }

                    override fun onStartPDFGeneration() {

                    }

                    override fun onFinishPDFGeneration() {

                    }
                })
        }

    }

    /**
     * Only the length is checked: exactly 10 characters, with no check on the characters
     * themselves.
     */
    private fun validateLoginData(): Boolean {
        return (findViewById<EditText>(R.id.applicantMobile).text.toString().length == 10)
    }

    private fun hideApplicant() {
        findViewById<LinearLayout>(R.id.llapplicantHead).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llApplicationDate).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llApplicantName).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llApplicantMobile).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llpurpose).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llId_proof_type).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llId_proof_no).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llApproveBtn).visibility = View.GONE
    }

    /**
     * Unlike hideApplicant, this leaves the applicant name and mobile rows hidden.
     */
    private fun showApplicant() {
        findViewById<LinearLayout>(R.id.llapplicantHead).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llApplicationDate).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llpurpose).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llId_proof_type).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llId_proof_no).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llApproveBtn).visibility = View.VISIBLE
    }


}
