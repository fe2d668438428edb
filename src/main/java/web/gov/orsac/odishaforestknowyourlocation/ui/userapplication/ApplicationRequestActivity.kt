/*
 * Shows what is known about a picked coordinate and lets the user file an application for it, or
 * keep the point locally when offline. The coordinate arrives as string extras. The revenue lookup
 * runs first, and its callback requests the forest lookup in every outcome except a 2xx reply
 * without a body. A successful forest lookup then starts the other-data lookup and, within a daily
 * quota, the road-distance requests. Each reply is written straight into the screen's views, and
 * the revenue and forest replies are also kept in fields, because sendData reads both them and the
 * displayed texts. State such as revenueInfo, isInFB and the police, forest-block and
 * afforestation coordinates is set by earlier callbacks and read by later ones, and
 * checkOTPService looks the user up by mobile number so that only a level-3 user reaches the post.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.room.Room
import com.gkemon.XMLtoPDF.PdfGenerator
import com.gkemon.XMLtoPDF.PdfGeneratorListener
import com.gkemon.XMLtoPDF.model.FailureResponse
import com.gkemon.XMLtoPDF.model.SuccessResponse
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.ApplicationRequestDetails
import web.gov.orsac.odishaforestknowyourlocation.models.ForestInfoHead
import web.gov.orsac.odishaforestknowyourlocation.models.ForestRevenueInfoHead
import web.gov.orsac.odishaforestknowyourlocation.models.GeneralResponseData
import web.gov.orsac.odishaforestknowyourlocation.models.LoginRequestData
import web.gov.orsac.odishaforestknowyourlocation.models.LoginResponseMain
import web.gov.orsac.odishaforestknowyourlocation.models.OtherInfoHead
import web.gov.orsac.odishaforestknowyourlocation.network.RetrofitClient
import web.gov.orsac.odishaforestknowyourlocation.roomentity.AppDatabase
import web.gov.orsac.odishaforestknowyourlocation.roomentity.LocationEntity
import web.gov.orsac.odishaforestknowyourlocation.ui.maps.MapsActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.registration.ActivityResgistration
import web.gov.orsac.odishaforestknowyourlocation.utils.CalculateDistanceTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ApplicationRequestActivity : AppCompatActivity() {

    /**
     * Tied to the main thread, so code launched in it may touch views directly; heavy work inside
     * must switch dispatcher itself, as getInternetData does with Dispatchers.Default.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)
    /**
     * Last successful forest reply, set by forestlocationData; sendData reads the first beat and
     * first block from it, and while it is null those fields go out as empty strings.
     */
    private var forestData: ForestInfoHead? = null
    /**
     * Last revenue reply whose status was "1", set by loadLocationData; sendData takes its first
     * revenue and police entries from it, and sends empty strings while it is null.
     */
    private var revenueData: ForestRevenueInfoHead? = null

    var forestInfo = false
    /**
     * Whether the revenue lookup found data for the point. showExitOrAlert reads it: when false, a
     * later forest or other-data error is shown in a dialog that closes the screen; when true, in
     * one that only dismisses.
     */
    private var revenueInfo = false
    /**
     * Coordinates of the nearest police station, parsed by getPSData from the revenue reply. 0.0,
     * the start value, is taken to mean unknown: the navigate dialog, navigatePolice and
     * getGoogleDistances all compare against zero.
     */
    var policeLat = 0.0
    var policeLon = 0.0
    /**
     * Nearest forest-block point, filled by getFBData only on the outside branch of
     * checkInsideForest; it stays 0.0 when the point counts as inside a block.
     */
    var fbLat = 0.0
    var fbLon = 0.0
    /**
     * Nearest afforestation site, filled by getAffnData from the other-data reply; 0.0 means no
     * site is known.
     */
    var affnLat = 0.0
    var affnLon = 0.0
    /**
     * True when the point is taken to be inside a forest block. navigateFB refuses to route then,
     * and getGoogleDistances skips the forest-block road distance.
     */
    private var isInFB = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_know_your_forest_location)


        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { onBackPressed() }
        // The spinner stays up until one of the lookup callbacks calls hideLoading. The
        // road-distance rows and their googlePower rows stay hidden until getGoogleDistances gets
        // a non-empty result.
        showLoading()
        findViewById<LinearLayout>(R.id.llforest_dist).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llforest_time).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llpolice_distRoad).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llpolice_timeRoad).visibility = View.GONE
        findViewById<LinearLayout>(R.id.googlePower1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.googlePower2).visibility = View.GONE
        findViewById<LinearLayout>(R.id.googlePower3).visibility = View.GONE
        findViewById<LinearLayout>(R.id.googlePower4).visibility = View.GONE
        // Default altitude text. otherlocationData replaces it only when grid data arrives, and
        // keeps this text if the height value there cannot be parsed.
        findViewById<MaterialTextView>(R.id.altitude).text = getString(R.string.not_available)

        // The launch runs on the main dispatcher; uiScope is cancelled in onDestroy, so work
        // started here ends with the activity.
        uiScope.launch {
            getInternetData(applicationContext)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels only the coroutines of uiScope. Retrofit calls already enqueued are not part of
        // it and can still deliver their callbacks after this.
        uiScope.cancel()
    }


    /**
     * Daily quota for the route-distance requests, counted in SharedPreferences under a key made
     * from today's date in the pattern dd-MMM-yyyy. While the stored count is 10 or less it raises
     * the count and returns true, so 11 calls pass per day (stored 0 through 10). From then on it
     * returns false without counting. A new day starts a new key at 0, and the keys of earlier
     * days stay in the file.
     */
    private fun isGoogleAllowed(): Boolean {
        var isGoogle = true
        val currentDate = Calendar.getInstance().time
        // The month part follows the device locale, so the same day can give a different key after
        // a language change.
        val dtStr = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(currentDate)

        val sharedPref =
            this@ApplicationRequestActivity.getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        // A missing key reads as 0, so the first call of a day stores 1.
        val hits = sharedPref.getInt(dtStr, 0)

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

    /**
     * Sets up the form: it starts the revenue lookup for the coordinate extras, stamps today's
     * date and wires every button. The lookup starts only when both latitude and longitude extras
     * exist. Otherwise no lookup runs, and the spinner shown in onCreate is not hidden here.
     */
    internal fun init() {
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

        // The date is shown on the form only; sendData does not read this view.
        findViewById<MaterialTextView>(R.id.applicationDate).text = dtStr

        findViewById<Button>(R.id.btnId).setOnClickListener {
            showIdAlertDialogButtonClicked()
        }

        findViewById<Button>(R.id.btnNavigate).setOnClickListener {
            showNavigateAlertDialogButtonClicked()
        }

        // Checks run in order and stop at the first failure: purpose, an ID type other than the
        // placeholder label, ID number, then a mobile number of exactly 10 characters. Only when
        // all of them pass does loadLoginData run.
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
                // The button's own text holds the chosen ID type. It still equals select_id_proof
                // until a card in showIdAlertDialogButtonClicked replaces it.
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
                // Covers both an empty field and a length other than 10. validateLoginData counts
                // characters only, so letters or spaces in a 10-character entry still pass.
                openAlertDialog(
                    getString(R.string.enter_mobile_number),
                    getString(R.string.alert_head)
                )
                findViewById<EditText>(R.id.applicantMobile).requestFocus()
            } else {

                // Runs in uiScope on the main thread, so cancelling the scope in onDestroy also
                // cancels this work.
                uiScope.launch {
                    loadLoginData(this@ApplicationRequestActivity)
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
            shareRevenueUrl()
        }

        // Opens registration with a slide-in. openAlertRegister triggers this same listener
        // through callOnClick.
        findViewById<MaterialTextView>(R.id.signUpLabel).setOnClickListener {
            val intent = Intent(this, ActivityResgistration::class.java)
            startActivity(intent)
            overridePendingTransition(
                R.anim.slide_in_left, R.anim.no_animation
            )
        }


        // getString with a default returns "" only when the key is absent; a key that is present
        // keeps its value.
        var lat = this.intent.extras?.getString(getString(R.string.latitude_text), "")
        var long = this.intent.extras?.getString(getString(R.string.longitude_text), "")

        try {
            // Both values are rounded to six decimals for display, e.g. "20.2961234" becomes
            // "20.296123", with a decimal point whatever the device language, as the map reads them
            // back. If either string is not a number the catch leaves it, and any already
            // converted value, as it was.
            lat = lat?.let { "%.6f".format(Locale.US, it.toDouble()) }
            long = long?.let { "%.6f".format(Locale.US, it.toDouble()) }
        } catch (e: Exception) {

        }


        // The rounded strings shown here are what callMapsActivity and both share texts read. The
        // lookups and sendData use the raw extras instead.
        findViewById<MaterialTextView>(R.id.latitude).text = lat
        findViewById<MaterialTextView>(R.id.longitude).text = long
        // The PDF button is hidden, so its listener below runs only if this visibility is changed.
        findViewById<Button>(R.id.btnPDF).visibility = View.GONE
        // A new, separate inflation of the screen layout. None of the values filled into the
        // visible views are in it, so the PDF renders the layout as it was inflated.
        val view = layoutInflater.inflate(R.layout.activity_know_your_forest_location, null)
        findViewById<Button>(R.id.btnPDF).setOnClickListener {
            // Builds a PDF named Test-PDF from that view and opens it afterwards. The listener
            // overrides only forward to the library defaults or do nothing.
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
     * Length check only: "9876543210" passes, while "98765" and "98765432101" fail.
     */
    private fun validateLoginData(): Boolean {
        return (findViewById<EditText>(R.id.applicantMobile).text.toString().length == 10)
    }

    /**
     * Hides every applicant row, including name and mobile.
     */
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
     * Makes the applicant rows visible again, except name and mobile, which it leaves as they are.
     */
    private fun showApplicant() {
        findViewById<LinearLayout>(R.id.llapplicantHead).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llApplicationDate).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llpurpose).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llId_proof_type).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llId_proof_no).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llApproveBtn).visibility = View.VISIBLE
    }


    /**
     * Builds the application from three sources and posts it. These are the stored revenue and
     * forest replies (first list entries only), the texts currently in the views, and
     * SharedPreferences. A field not found in the replies stays an empty string, or null where the
     * entry has a null field.
     */
    private fun sendData() {
        val sharedPreferences = getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        // The flag is 1 only when the view shows exactly the yes_text string, which
        // setInsideForest writes. "No", not_available or the layout default all give 0.
        val isForestIn = if (findViewById<MaterialTextView>(R.id.forestBlockInside).text == getString(R.string.yes_text)) 1 else 0

        // These start empty, so a missing revenue list still sends empty strings; an entry that is
        // present but has a null field sends null for that field.
        var revenueVillageCode: String? = ""
        var revenueVillageName: String? = ""
        var grampanchayatCode: String? = ""
        var grampanchayatName: String? = ""
        var districtCode: String? = ""
        var districtName: String? = ""
        var blockCode: String? = ""
        var blockName: String? = ""
        var tehsilCode: String? = ""
        var tehsilName: String? = ""
        var khatano: String? = ""
        var plotno: String? = ""
        var thanano = ""

        // True only for a non-null, non-empty list, so get(0) below always finds an entry.
        if(revenueData?.post?.revenue?.isNotEmpty() == true) {
            revenueVillageCode = revenueData?.post?.revenue?.get(0)?.revenueVillageCode
            revenueVillageName = revenueData?.post?.revenue?.get(0)?.revenueVillageName
            grampanchayatCode = revenueData?.post?.revenue?.get(0)?.grampanchayatCode
            grampanchayatName = revenueData?.post?.revenue?.get(0)?.grampanchayatName
            districtCode = revenueData?.post?.revenue?.get(0)?.districtCode
            districtName = revenueData?.post?.revenue?.get(0)?.districtName
            blockCode = revenueData?.post?.revenue?.get(0)?.blockCode
            blockName = revenueData?.post?.revenue?.get(0)?.blockName
            tehsilCode = revenueData?.post?.revenue?.get(0)?.tehsilCode
            tehsilName = revenueData?.post?.revenue?.get(0)?.tehsilName
            khatano = revenueData?.post?.revenue?.get(0)?.khatano
            plotno = revenueData?.post?.revenue?.get(0)?.plotno
            // toString on a null value yields the text "null", not an empty string.
            thanano = revenueData?.post?.revenue?.get(0)?.thanano.toString()
        }

        var circleId: String? = ""
        var circleName: String? = ""
        var divisionId: String? = ""
        var divisionName: String? = ""
        var rangeId: String? = ""
        var rangeName: String? = ""
        var sectionId: String? = ""
        var sectionName: String? = ""
        var beatId: String? = ""
        var beatName: String? = ""
        if(forestData?.post?.forestBeat?.isNotEmpty() == true) {
            circleId = forestData?.post?.forestBeat?.get(0)?.circleId
            circleName = forestData?.post?.forestBeat?.get(0)?.circleName
            divisionId = forestData?.post?.forestBeat?.get(0)?.divisionId
            divisionName = forestData?.post?.forestBeat?.get(0)?.divisionName
            rangeId = forestData?.post?.forestBeat?.get(0)?.rangeId
            rangeName = forestData?.post?.forestBeat?.get(0)?.rangeName
            sectionId = forestData?.post?.forestBeat?.get(0)?.sectionId
            sectionName = forestData?.post?.forestBeat?.get(0)?.sectionName
            beatId = forestData?.post?.forestBeat?.get(0)?.beatId
            beatName = forestData?.post?.forestBeat?.get(0)?.beatName
        }

        var forestBlockName: String? = ""
        var forestBlockId: String? = ""
        var forestBlockDist = ""
        if(forestData?.post?.forestBlock?.isNotEmpty() == true) {
            forestBlockId = forestData?.post?.forestBlock?.get(0)?.forestBlockId
            forestBlockName = forestData?.post?.forestBlock?.get(0)?.forestBlockName
            // The same toString rule applies: a null distance becomes the text "null".
            forestBlockDist = forestData?.post?.forestBlock?.get(0)?.distance.toString()
        }

        var psName: String? = ""
        var psCode: String? = ""

        // The police list of the revenue reply gives psCode and psName. The nearest-station text
        // is sent separately, taken from the police_near view.
        if(revenueData?.post?.police?.isNotEmpty() == true) {
            psCode = revenueData?.post?.police?.get(0)?.psCode
            psName = revenueData?.post?.police?.get(0)?.psName
        }

        // The arguments are positional, so their order must match the ApplicationRequestDetails
        // constructor exactly; adding or moving a field means editing both. APPLICANT_ID is the
        // value enableCheckandOpenDashBoard stored just before calling this method. Latitude and
        // longitude are the raw extras, not the rounded display texts. Distances and times are
        // sent as displayed, so a not_available text is posted as that text.
        val data = ApplicationRequestDetails(
            sharedPreferences.getString("APPLICANT_ID", null),intent.extras?.getString(getString(R.string.latitude_text)),intent.extras?.getString(getString(R.string.longitude_text)),
            revenueVillageCode,revenueVillageName,grampanchayatCode,grampanchayatName,circleId,circleName,psCode,psName,districtCode,districtName,blockCode,blockName,tehsilCode,tehsilName,null,null,
            divisionId,divisionName,rangeId,rangeName,sectionId,sectionName,beatId,beatName,forestBlockId,forestBlockName,khatano,plotno,
            findViewById<MaterialTextView>(R.id.crow_dist).text.toString(),findViewById<MaterialTextView>(R.id.forest_dist).text.toString(),findViewById<MaterialTextView>(R.id.police_dist).text.toString(),null,null,null,
            getUniqueId(),findViewById<EditText>(R.id.purpose).text.toString(),findViewById<Button>(R.id.btnId).text.toString(),findViewById<EditText>(R.id.idProofNumber).text.toString(),
            isForestIn, findViewById<MaterialTextView>(R.id.forestType).text.toString(), psCode, findViewById<MaterialTextView>(R.id.police_near).text.toString(), findViewById<MaterialTextView>(R.id.owner).text.toString(),
            findViewById<MaterialTextView>(R.id.land).text.toString(), findViewById<MaterialTextView>(R.id.areaHa).text.toString(), findViewById<MaterialTextView>(R.id.areaAcre).text.toString(), findViewById<MaterialTextView>(R.id.police_Roaddist).text.toString(),
            findViewById<MaterialTextView>(R.id.police_Roadtime).text.toString(), findViewById<MaterialTextView>(R.id.forest_time).text.toString()
        )

        showLoading()
        // The call is enqueued, so the callbacks below run later. Retrofit on Android delivers
        // them on the main thread, which is why they can touch views.
        val call: Call<GeneralResponseData> = RetrofitClient.getInstance().postApplication(data)
        call.enqueue(object : Callback<GeneralResponseData?> {
            override fun onResponse(call: Call<GeneralResponseData?>, response: Response<GeneralResponseData?>) {
                hideLoading()
                // Only 200 and 201 count as success; any other code, including other 2xx codes, is
                // reported as a server error.
                if (response.code() != 200 && response.code() != 201) {
                    openAlertDialog(getString(R.string.server_error), getString(R.string.alert_head))
                    return
                }

                val reply = response.body()
                if (reply != null) {
                    if (reply.status == true) {
                        // On success, pressing OK closes the screen.
                        openAlertDialogExit(getString(R.string.data_saved_successfully), getString(R.string.success))
                    }
                    else {
                        openAlertDialog(getString(R.string.server_error), getString(R.string.alert_head))
                    }
                }
                else {
                    openAlertDialog(getString(R.string.server_error), getString(R.string.alert_head))
                }
            }

            // On a network failure the raw exception message is shown as a toast, and then the
            // generic error dialog.
            override fun onFailure(call: Call<GeneralResponseData?>, t: Throwable) {
                hideLoading()
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                openAlertDialog(getString(R.string.server_error), getString(R.string.alert_head))
            }
        })
    }

    private fun showLoading() {
        findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
    }

    fun hideLoading() {
        findViewById<View>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * First request of the lookup chain: it posts the coordinate as two multipart text parts to
     * the revenue endpoint. Every callback branch either fills the revenue, police and ROR views
     * or marks them unavailable. All branches except a 2xx reply without a body go on to
     * getForestDataFromAPI.
     */
    private fun getDataFromAPI(lat: String, long: String) {
        val partLatitude = lat.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val partLongitude = long.toRequestBody("multipart/form-data".toMediaTypeOrNull())

        val callRevenue: Call<ForestRevenueInfoHead> = RetrofitClient.getInstance().requestForestRevenueInfo(partLatitude, partLongitude)
        callRevenue.enqueue(object : Callback<ForestRevenueInfoHead?> {
            override fun onResponse(call: Call<ForestRevenueInfoHead?>, response: Response<ForestRevenueInfoHead?>) {
                // Stays false when the reply has no body, and that case ends with an error dialog
                // that closes the screen.
                var forestLoad = false
                // On a non-2xx reply, everything from this lookup is marked unavailable and the
                // forest lookup still runs. revenueInfo is false, so a forest error will close the
                // screen.
                if (response.code() != 200 && response.code() != 201) {
                    setRevenueInfo(false)
                    setNARevenueLoc()
                    setNAPoliceLoc()
                    setNearestPoliceLoc()
                    setNAROR()
                    // The extras are read again instead of using the parameters. They hold the
                    // same strings, because init calls getDataFromAPI with these extras.
                    intent.extras?.getString(getString(R.string.latitude_text))?.let { lat ->
                        intent.extras?.getString(getString(R.string.longitude_text))?.let { long ->
                            getForestDataFromAPI(lat, long)
                        }
                    }

                    return
                }

                val reply = response.body()
                if (reply != null) {
                    // Status comes as a string here, and only "1" counts as data found.
                    if (reply.status.equals("1")) {
                        // Set before loadLocationData, which may reset it to false when the
                        // revenue list is null or empty.
                        setRevenueInfo(true)
                        loadLocationData(reply)
                    }
                    else {
                        setNARevenueLoc()
                        setNAPoliceLoc()
                        setNearestPoliceLoc()
                        setNAROR()
                        // The server's own message, if it has one, is shown as a toast in addition
                        // to marking everything unavailable.
                        reply.message?.let { if (it.isNotEmpty()) Toast.makeText(applicationContext, it, Toast.LENGTH_LONG).show() }
                        setRevenueInfo(false)
                    }

                    // The forest lookup is requested only after the revenue views are filled. So
                    // the police coordinates from getPSData are already set when the forest
                    // callback calls getGoogleDistances.
                    intent.extras?.getString(getString(R.string.latitude_text))?.let { lat ->
                        intent.extras?.getString(getString(R.string.longitude_text))?.let { long ->
                            getForestDataFromAPI(lat, long)
                            forestLoad = true
                        }
                    }
                }

                if (!forestLoad) {
                    openAlertDialogExit(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                    setRevenueInfo(false)
                }
            }

            // A network failure on the revenue call still goes on to the forest lookup.
            override fun onFailure(call: Call<ForestRevenueInfoHead?>, t: Throwable) {
                setNARevenueLoc()
                setNAPoliceLoc()
                setNearestPoliceLoc()
                setNAROR()
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                intent.extras?.getString(getString(R.string.latitude_text))?.let { lat ->
                    intent.extras?.getString(getString(R.string.longitude_text))!!.let {
                            long -> getForestDataFromAPI(lat, long)
                    }
                }

                // Setting this after enqueueing still takes effect first. The forest callback is
                // delivered on the main thread and cannot run before this callback returns, so
                // showExitOrAlert already sees false.
                setRevenueInfo(false)
            }
        })
    }

    /**
     * Makes a submission id by joining the current Unix time in whole seconds with the stored
     * applicant id. For example, 1234567890123 ms and applicant "A7" give "1234567890A7". An
     * absent id adds nothing, and two calls by one applicant within the same second produce the
     * same string.
     */
    private fun getUniqueId(): String {
        val sharedPreferences = getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        val applicantId = sharedPreferences.getString("APPLICANT_ID", "")

        return "${System.currentTimeMillis() / 1000}${applicantId}"
    }

    /**
     * Dialog whose only button closes the screen; back or an outside tap cannot cancel it. Any
     * exception while building or showing it is swallowed, and then no dialog appears.
     */
    private fun openAlertDialogExit(messageText: String, titleText: String) {
        try {
            val builder = AlertDialog.Builder(this)
            builder
                .setMessage(messageText).setCancelable(false)
                .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->
                    dialog.dismiss()
                    overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right)
                    this.finish()
                }

            val dialog = builder.create()
            dialog.setTitle(titleText)
            dialog.show()
        } catch (_: Exception) {
        }
    }

    // Fills the location, police and record-of-rights views from the loaded forest revenue data.
    private fun loadLocationData(data: ForestRevenueInfoHead) {
        // Stored first, so sendData sees the reply even when every list below turns out to be
        // empty.
        revenueData = data

        // Each section below has three outcomes: list null, list empty, or the fields of the first
        // entry, with not_available for any null field.
        if (data.post?.revenue != null) {
            if (data.post?.revenue?.isNotEmpty() == true) {

                if (data.post?.revenue?.get(0)?.khatano != null) {
                    findViewById<MaterialTextView>(R.id.khata_no).text = data.post?.revenue?.get(0)?.khatano
                } else {
                    findViewById<MaterialTextView>(R.id.khata_no).text = getString(R.string.not_available)
                }

                if (data.post?.revenue?.get(0)?.plotno != null) {
                    findViewById<MaterialTextView>(R.id.plot_no).text = data.post?.revenue?.get(0)?.plotno
                } else {
                    findViewById<MaterialTextView>(R.id.plot_no).text = getString(R.string.not_available)
                }

                if (data.post?.revenue?.get(0)?.districtName != null) {
                    findViewById<MaterialTextView>(R.id.district).text = data.post?.revenue?.get(0)?.districtName
                } else {
                    findViewById<MaterialTextView>(R.id.district).text = getString(R.string.not_available)
                }

                if (data.post?.revenue?.get(0)?.blockName != null) {
                    findViewById<MaterialTextView>(R.id.cd_block).text = data.post?.revenue?.get(0)?.blockName
                } else {
                    findViewById<MaterialTextView>(R.id.cd_block).text = getString(R.string.not_available)
                }

                if (data.post?.revenue?.get(0)?.grampanchayatName != null) {
                    findViewById<MaterialTextView>(R.id.gp).text = data.post?.revenue?.get(0)?.grampanchayatName
                } else {
                    findViewById<MaterialTextView>(R.id.gp).text = getString(R.string.not_available)
                }

                if (data.post?.revenue?.get(0)?.revenueVillageName != null) {
                    findViewById<MaterialTextView>(R.id.village).text = data.post?.revenue?.get(0)?.revenueVillageName
                } else {
                    findViewById<MaterialTextView>(R.id.village).text = getString(R.string.not_available)
                }

                if (data.post?.revenue?.get(0)?.tehsilName != null) {
                    findViewById<MaterialTextView>(R.id.tehsil).text = data.post?.revenue?.get(0)?.tehsilName
                } else {
                    findViewById<MaterialTextView>(R.id.tehsil).text = getString(R.string.not_available)
                }

                // Cleared here; the nearest-station block below writes the formatted distance or
                // not_available.
                findViewById<MaterialTextView>(R.id.police_dist).text = ""
            } else {
                setNARevenueLoc()
                setRevenueInfo(false)
            }
        } else {
            setRevenueInfo(false)
            setNARevenueLoc()
        }


        // nearPS is the name shown, while nearestPS is a point string that getPSData parses for
        // navigation and the road distance. Only the first entry is used.
        if (data.post?.nearestPs != null) {
            if (data.post?.nearestPs?.isEmpty() == true) {
                setNearestPoliceLoc()
            } else {
                findViewById<MaterialTextView>(R.id.police_near).text = data.post?.nearestPs?.get(0)?.nearPS
                checkAndFormatPoliceDistance(
                    data.post?.nearestPs?.get(0)?.distance
                )

                if (data.post?.nearestPs?.get(0)?.nearestPS != null) {
                    getPSData(
                        data.post?.nearestPs?.get(0)?.nearestPS!!
                    )
                } else {
                    setNearestPoliceLoc()
                }

            }
        } else {
            setNearestPoliceLoc()
        }

        // psName and psCode here are the station the point falls under, separate from the nearest
        // station above.
        if (data.post?.police != null) {
            if (data.post?.police?.isNotEmpty() == true) {

                if (data.post?.police?.get(0)?.psName != null) {
                    findViewById<MaterialTextView>(R.id.policestation).text = data.post?.police?.get(0)?.psName
                } else {
                    findViewById<MaterialTextView>(R.id.policestation).text = getString(R.string.not_available)
                }

                if (data.post?.police?.get(0)?.psCode != null) {
                    findViewById<MaterialTextView>(R.id.thanaNo).text = data.post?.police?.get(0)?.psCode
                } else {
                    findViewById<MaterialTextView>(R.id.thanaNo).text = getString(R.string.not_available)
                }

            } else {
                setNAPoliceLoc()
            }
        } else {
            setNAPoliceLoc()
        }

        // Record-of-rights section. Unlike the sections above, its fallback hides the rows instead
        // of writing not_available.
        if (data.post?.ror != null) {
            if (data.post?.ror?.isNotEmpty() == true) {

                if (data.post?.ror?.get(0)?.owner != null) {
                    findViewById<MaterialTextView>(R.id.owner).text = data.post?.ror?.get(0)?.owner
                } else {
                    findViewById<MaterialTextView>(R.id.owner).text = getString(R.string.not_available)
                }

                if (data.post?.ror?.get(0)?.landType != null) {
                    findViewById<MaterialTextView>(R.id.land).text = data.post?.ror?.get(0)?.landType
                } else {
                    findViewById<MaterialTextView>(R.id.land).text = getString(R.string.not_available)
                }


                // Both calls receive areaAcre: checkAndFormatArea converts it to hectares for
                // areaHa, and checkAndFormatAreaAcre shows it in acres.
                checkAndFormatArea(
                    data.post?.ror?.get(0)?.areaAcre
                )
                checkAndFormatAreaAcre(
                    data.post?.ror?.get(0)?.areaAcre
                )

            } else {
                setNAROR()
            }

        } else {
            setNAROR()
        }
    }

    /**
     * Hides the ROR heading and its four rows; nothing in this class makes them visible again.
     */
    private fun setNAROR() {
        findViewById<LinearLayout>(R.id.llRORHead).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llOwner).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llLand).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llArea).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llAreaAcre).visibility = View.GONE
    }

    /**
     * Second lookup, using the same multipart form as the revenue call. It runs whatever the
     * revenue outcome was, so errors here go through showExitOrAlert, which uses revenueInfo to
     * choose between closing the screen and a plain dialog.
     */
    private fun getForestDataFromAPI(latitude: String, longitude: String) {
        val lat = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), latitude)
        val lon = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), longitude)

        val call = RetrofitClient.getInstance().requestForestInfo(lat, lon)
        call.enqueue(object : Callback<ForestInfoHead> {
            override fun onFailure(call: Call<ForestInfoHead>, t: Throwable) {
                hideLoading()
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                showExitOrAlert(getString(R.string.forest_loc_error))
            }

            override fun onResponse(
                call: Call<ForestInfoHead>,
                response: Response<ForestInfoHead>
            ) {
                // There are four outcomes: data found, a reply saying not found, a 2xx reply
                // without a body, and a non-2xx reply. All but the first disable the approve
                // button, so no application can be sent without forest data.
                if (response.code() == 200 || response.code() == 201) {
                    val reply = response.body()
                    if (reply != null) {
                        if (reply.status.equals("1", false)) {
                            // Collect data
                            forestlocationData(reply)

                            // delete data
                            deleteLocalData()


                            // The spinner is hidden here, but getOtherDataFromAPI shows it again
                            // at once. The order of the calls matters: forestlocationData has
                            // already set fbLat, fbLon and isInFB, which getGoogleDistances reads.
                            hideLoading()

                            // Distances are requested here only when isGoogleAllowed() holds, both
                            // after a success and after a non-2xx reply.
                            if (isGoogleAllowed()) {
                                getGoogleDistances()
                            }


                            // Third lookup, started only after forest data was found.
                            getOtherDataFromAPI(latitude, longitude)
                        } else {
                            // set NA
                            setNAForestLoc()


                            // A non-empty server message is preferred; otherwise the generic
                            // forest error is used.
                            hideLoading()

                            if (reply.message != null && reply.message!!.isNotEmpty()) {
                                showExitOrAlert(reply.message!!)
                            } else {
                                showExitOrAlert(getString(R.string.forest_loc_error))
                            }

                            // Nothing below enables the button again, so applying needs the screen
                            // to be opened afresh.
                            val btnApprove = findViewById<Button>(R.id.btnApprove)
                            btnApprove.isEnabled = false
                        }
                    } else {
                        // A 2xx reply without a body always closes the screen, whatever
                        // revenueInfo is.
                        openAlertDialogExit(
                            getString(R.string.something_went_wrong),
                            getString(R.string.alert_head)
                        )

                        val btnApprove = findViewById<Button>(R.id.btnApprove)
                        btnApprove.isEnabled = false
                    }

                } else {
                    // Even without forest data a police road distance can still be fetched. fbLat
                    // and fbLon are still 0.0 here unless an earlier reply set them, so normally
                    // only the police route is tried.
                    if (isGoogleAllowed()) {
                        getGoogleDistances()
                    }

                    hideLoading()

                    val btnApprove = findViewById<Button>(R.id.btnApprove)
                    btnApprove.isEnabled = false

                    // set NA
                    setNAForestLoc()
                    // revenueInfo decides whether this error closes the screen.
                    showExitOrAlert(getString(R.string.forest_loc_error))
                }
            }
        })
    }

    /**
     * Fetches the other site data for the point. Every outcome hides the spinner. A network
     * failure goes through showExitOrAlert, while a bad or empty reply only marks the fields
     * unavailable.
     */
    private fun getOtherDataFromAPI(latitude: String, longitude: String) {
        showLoading()
        val lat = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), latitude)
        val lon = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), longitude)

        val call = RetrofitClient.getInstance().requestGetOtherInfo(lat, lon)
        call.enqueue(object : Callback<OtherInfoHead> {
            override fun onFailure(call: Call<OtherInfoHead>, t: Throwable) {
                hideLoading()
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                showExitOrAlert(getString(R.string.forest_loc_error))
            }

            override fun onResponse(
                call: Call<OtherInfoHead>,
                response: Response<OtherInfoHead>
            ) {
                if (response.code() == 200 || response.code() == 201) {
                    val reply = response.body()
                    if (reply != null) {
                        // Same "1" status rule as the other lookups.
                        if (reply.status.equals("1", false)) {
                            // Collect data
                            otherlocationData(reply)

                            hideLoading()
                        } else {
                            // set NA
                            setNAOtherLoc()

                            hideLoading()
                        }
                    } else {
                        hideLoading()

                        // set NA
                        setNAOtherLoc()
                    }
                } else {
                    hideLoading()

                    // set NA
                    setNAOtherLoc()
                }
            }
        })
    }

    // Without revenue info the message is shown in a dialog that exits the screen
    private fun showExitOrAlert(message: String) {
        // When revenue data is present, the message is shown in a dialog that only dismisses, and
        // the screen stays open.
        when (revenueInfo) {
            false -> {
                openAlertDialogExit(message, getString(R.string.alert_head))
            }

            else -> {
                openAlertDialog(message, getString(R.string.alert_head))
            }
        }
    }

    // Set by the revenue lookup: true when revenue data for the point was found.
    private fun setRevenueInfo(value: Boolean) {
        revenueInfo = value
    }

    // Fills the forest views from the first forest beat and the first forest block of the loaded
    // forest data; a missing list or field shows not_available.
    private fun forestlocationData(data: ForestInfoHead) {
        // Stored for sendData, which posts the ids and names with the application.
        forestData = data

        // getOrNull returns null for a null or empty list, so each view falls back to
        // not_available without an exception.
        val forestBeat = data.post?.forestBeat?.getOrNull(0)
        findViewById<MaterialTextView>(R.id.forestCircle).text = forestBeat?.circleName ?: getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forest_diivision).text = forestBeat?.divisionName ?: getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forest_range).text = forestBeat?.rangeName ?: getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forest_section).text = forestBeat?.sectionName ?: getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forest_beat).text = forestBeat?.beatName ?: getString(R.string.not_available)

        // The same getOrNull fallback applies to the first forest block.
        val forestBlock = data.post?.forestBlock?.getOrNull(0)
        findViewById<MaterialTextView>(R.id.forestBlock).text = forestBlock?.forestBlockName ?: getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forestType).text = forestBlock?.forestBlockType ?: getString(R.string.not_available)
        // The straight-line distance is formatted even when the point turns out to be inside a
        // block; setInsideForest then hides that row.
        checkAndFormatFDDistance(forestBlock?.distance)
        // checkInsideForest reads the first forest block, so it runs only when there is one.
        if (forestBlock != null) {
            checkInsideForest(data)
        } else {
            findViewById<MaterialTextView>(R.id.forestBlockInside).text = getString(R.string.not_available)
        }
    }

    // Fills the text views of the application screen from the other-location information:
    // distances, CRZ category, afforestation, grid, estate, industry, mines, watershed,
    // protected areas, eco-sensitive zones, wildlife corridors, sairat sources and forest type.
    private fun otherlocationData(data: OtherInfoHead) {
        // data.run and post.run make the reply's fields reachable by name. If post is null nothing
        // here runs, and every view keeps its previous text.
        data.run {
            post?.run {
                // OtherDetails' lists are mutable properties, which cannot be smart-cast after their
                // null checks, so the code below reads them from read-only copies under the same names.
                val details = this
                val post = object {
                    val distance_htl = details.distance_htl
                    val crz_category = details.crz_category
                    val afforestation = details.afforestation
                    val grid_info = details.grid_info
                    val estate = details.estate
                    val industry = details.industry
                    val mines_poly = details.mines_poly
                    val watershed = details.watershed
                    val sanctuary_info = details.sanctuary_info
                    val esz_info = details.esz_info
                    val wildlife_corridor = details.wildlife_corridor
                    val sairat_source = details.sairat_source
                }
                // Read once into a local val, so the null and size checks at the end can
                // smart-cast it.
                val forestTypeChampionSeth = forestTypeChampionSeth
                // Every section uses only the first list entry, and a non-null list is indexed at
                // 0 directly.
                post.distance_htl?.run {
                    (post.distance_htl)[0].distance?.apply {
                        // A distance that is not a number shows not_available. A valid one is
                        // rounded to three decimals, so "1.23456" becomes "1.235", using the
                        // device locale's decimal separator.
                        try {
                            val htl = toDouble()
                            findViewById<MaterialTextView>(R.id.htlText).text =
                                String.format("%.3f", htl)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.htlText)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.htlText)
                            .text = getString(R.string.not_available)
                    }
                }

                // Here a null distance is the case that shows the category name; any non-null
                // distance, whatever its value, shows "Non-CRZ".
                post.crz_category?.run {
                    post.crz_category[0].distance?.run {
                        findViewById<MaterialTextView>(R.id.crzText).text = "Non-CRZ"
                    } ?: run {
                        try {
                            findViewById<MaterialTextView>(R.id.crzText).text =
                                post.crz_category[0].crz_category
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.crzText)
                                .text = getString(R.string.not_available)
                        }
                    }

                } ?: run {
                    findViewById<MaterialTextView>(R.id.crzText)
                        .text = getString(R.string.not_available)
                }

                // The text is year, scheme, asset category and common name joined by " - ". A null
                // field appears as the word "null" rather than throwing, and the try only covers
                // the list index.
                post.afforestation?.run {
                    try {
                        findViewById<MaterialTextView>(R.id.affnText).text =
                            "${post.afforestation[0].formation_year} - ${post.afforestation[0].scheme} - ${post.afforestation[0].asset_category} - ${post.afforestation[0].asset_common_name}"
                    } catch (_: Exception) {
                        findViewById<MaterialTextView>(R.id.affnText)
                            .text = getString(R.string.not_available)
                    }
                    post.afforestation[0].distance?.apply {
                        try {
                            val dist = toDouble()
                            findViewById<MaterialTextView>(R.id.affnDistText).text =
                                String.format("%.3f", dist)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.affnDistText)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.affnDistText)
                            .text = getString(R.string.not_available)
                    }

                    // Sets affnLat and affnLon for navigation when the point string parses;
                    // otherwise they keep their earlier values.
                    post.afforestation[0].nearest_point?.let { getAffnData(it) }

                } ?: run {
                    findViewById<MaterialTextView>(R.id.affnDistText)
                        .text = getString(R.string.not_available)

                    findViewById<MaterialTextView>(R.id.affnText)
                        .text = getString(R.string.not_available)

                }

                // When grid_info is null this whole block is skipped with no fallback, so the FCD,
                // basin, catchment, rock, soil, slope, aspect and altitude views keep their
                // earlier text.
                post.grid_info?.run {
                    (post.grid_info)[0].fcd_percentage?.run {
                        // Maps the exact FCD band strings: "0-10", "10-40" and "40-70" get their
                        // own labels, and any other value gets the above-70 label.
                        findViewById<MaterialTextView>(R.id.fcdText).text =
                            if (this.equals("0-10")) "Scrub/ NF/ Water (0-10%)" else if (this.equals(
                                    "10-40"
                                )
                            ) "Open Forest (10-40%)" else if (this.equals("40-70")) "Moderate Dense Forest (40-70%)" else "Very Dense Forest (above 70%)"

                    } ?: run {
                        findViewById<MaterialTextView>(R.id.fcdText)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].basin_name?.let { findViewById<MaterialTextView>(R.id.basinText).text = it }
                        ?: run {
                            findViewById<MaterialTextView>(R.id.basinText)
                                .text = getString(R.string.not_available)
                        }
                    (post.grid_info)[0].catchment_name?.let {
                        findViewById<MaterialTextView>(R.id.catchmentText).text = it
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.catchmentText)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].rock_type?.let { findViewById<MaterialTextView>(R.id.rockText).text = it }
                        ?: run {
                            findViewById<MaterialTextView>(R.id.rockText).text =
                                getString(R.string.not_available)
                        }
                    (post.grid_info)[0].geomorphology_description?.let {
                        findViewById<MaterialTextView>(R.id.geomorphoText).text = it
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.geomorphoText)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].lithology_description?.let {
                        findViewById<MaterialTextView>(R.id.lithologyText).text = it
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.lithologyText)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].surface_texture?.let {
                        findViewById<MaterialTextView>(R.id.surfaceText).text = it
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.surfaceText)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].taxonomy?.let {
                        findViewById<MaterialTextView>(R.id.taxonomyText).text = it
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.taxonomyText)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].slope_deg?.run {
                        findViewById<MaterialTextView>(R.id.slope)
                            .text = this
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.slope)
                            .text = getString(R.string.not_available)
                    }
                    (post.grid_info)[0].aspect?.run {
                        findViewById<MaterialTextView>(R.id.aspect)
                            .text = this
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.aspect)
                            .text = getString(R.string.not_available)
                    }
                    try {
                        (post.grid_info)[0].msl_m?.run {
                            findViewById<MaterialTextView>(R.id.altitude).text =
                                String.format("%.3f", toDouble())
                        } ?: run {
                            findViewById<MaterialTextView>(R.id.altitude)
                                .text = intent.extras?.getString(
                                "altitude",
                                getString(R.string.not_available)
                            )
                        }

                    } catch (_: Exception) {
                    }
                }
                // Shows the name of the first estate only; no distance is shown for estates.
                post.estate?.run {
                    findViewById<MaterialTextView>(R.id.nearestIndEstateText).text =
                        post.estate[0].estate
                } ?: run {
                    findViewById<MaterialTextView>(R.id.nearestIndEstateText)
                        .text = getString(R.string.not_available)
                }

                // industryIs reads "No" when the distance parses as a number, and "Yes" when the
                // distance is null or not a number.
                post.industry?.run {
                    findViewById<MaterialTextView>(R.id.nearestIndText).text =
                        post.industry[0].industry_name
                    findViewById<MaterialTextView>(R.id.industryAuthText).text =
                        post.industry[0].authority
                    post.industry[0].distance?.run {
                        try {
                            val dist = toDouble()
                            findViewById<MaterialTextView>(R.id.industryDistText).text =
                                String.format("%.3f", dist)
                            findViewById<MaterialTextView>(R.id.industryIs).text = "No"
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.industryDistText)
                                .text = getString(R.string.not_available)
                            findViewById<MaterialTextView>(R.id.industryIs).text = "Yes"
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.industryDistText)
                            .text = getString(R.string.not_available)
                        findViewById<MaterialTextView>(R.id.industryIs).text = "Yes"
                    }
                } ?: run {
                    findViewById<MaterialTextView>(R.id.nearestIndText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.industryAuthText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.industryDistText)
                        .text = getString(R.string.not_available)
                }
                // Same rule as for industry: a numeric distance gives minesInside "No", and a null
                // or unparsable one gives "Yes".
                post.mines_poly?.run {
                    findViewById<MaterialTextView>(R.id.ownerMinesText).text =
                        post.mines_poly[0].lessee_name
                    findViewById<MaterialTextView>(R.id.nearestMineText).text =
                        post.mines_poly[0].lease_name
                    post.mines_poly[0].distance?.run {
                        try {
                            val dist = toDouble()
                            findViewById<MaterialTextView>(R.id.minesDistText).text =
                                String.format("%.3f", dist)
                            findViewById<MaterialTextView>(R.id.minesInside).text = "No"
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.minesDistText)
                                .text = getString(R.string.not_available)
                            findViewById<MaterialTextView>(R.id.minesInside).text = "Yes"
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.minesDistText)
                            .text = getString(R.string.not_available)
                        findViewById<MaterialTextView>(R.id.minesInside).text = "Yes"
                    }
                    findViewById<MaterialTextView>(R.id.mineMineralText).text =
                        post.mines_poly[0].minerals_name
                } ?: run {
                    findViewById<MaterialTextView>(R.id.ownerMinesText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.nearestMineText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.minesDistText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.mineMineralText)
                        .text = getString(R.string.not_available)
                }
                // The micro-watershed area is formatted like the distances, with three decimals in
                // the device locale.
                post.watershed?.run {
                    (post.watershed)[0].area_ha?.run {
                        try {
                            val area = this.toDouble()
                            findViewById<MaterialTextView>(R.id.microwatershedareaText).text =
                                String.format("%.3f", area)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.microwatershedareaText)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.microwatershedareaText)
                            .text = getString(R.string.not_available)
                    }
                    // Builds "name (code)": name "Upper" and code "12" give "Upper (12)". A
                    // missing part is replaced by not_available inside the same pattern.
                    var watershedSet = getString(R.string.not_available)
                    (post.watershed)[0].watershed_name?.run { watershedSet = this } ?: run {
                        watershedSet = getString(R.string.not_available)
                    }
                    (post.watershed)[0].watershed_code?.run { watershedSet += " (${this})" } ?: run {
                        watershedSet += " (${getString(R.string.not_available)})"
                    }
                    findViewById<MaterialTextView>(R.id.watershedText).text = watershedSet

                    (post.watershed)[0].micro_watershed_code?.run {
                        findViewById<MaterialTextView>(R.id.microwatershedText).text = this
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.microwatershedText)
                            .text = getString(R.string.not_available)
                    }
                } ?: run {
                    findViewById<MaterialTextView>(R.id.microwatershedareaText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.microwatershedText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.watershedText)
                        .text = getString(R.string.not_available)
                }
                // Protected area: a null distance switches the label and marks inside as "Yes". A
                // non-null distance marks "No" even when it fails to parse.
                post.sanctuary_info?.run {
                    (post.sanctuary_info)[0].distance?.run {
                        try {
                            // Set before parsing, so both the success path and the catch leave
                            // "No".
                            findViewById<MaterialTextView>(R.id.inside_pa).text = "No"
                            val dist = this.toDouble()
                            findViewById<MaterialTextView>(R.id.nearestPadist).text =
                                "%.3f".format(dist)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.inside_pa).text = "No"
                            findViewById<MaterialTextView>(R.id.nearestPadist)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.nearestPaLabel).text =
                            "Wildlife Protected Area: "
                        findViewById<MaterialTextView>(R.id.inside_pa).text = "Yes"
                        findViewById<MaterialTextView>(R.id.nearestPadist)
                            .text = getString(R.string.not_available)
                    }
                    (post.sanctuary_info)[0].name?.run {
                        findViewById<MaterialTextView>(R.id.nearestPa).text = this
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.nearestPa)
                            .text = getString(R.string.not_available)
                    }
                } ?: run {
                    findViewById<MaterialTextView>(R.id.nearestPadist)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.nearestPa)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.inside_pa)
                        .text = getString(R.string.not_available)
                }
                // Eco-sensitive zones follow the same inside/outside rule as protected areas.
                post.esz_info?.run {
                    (post.esz_info)[0].distance?.run {
                        try {
                            findViewById<MaterialTextView>(R.id.insideEsz).text = "No"
                            val dist = this.toDouble()
                            findViewById<MaterialTextView>(R.id.eszNamedist).text =
                                "%.3f".format(dist)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.insideEsz).text = "No"
                            findViewById<MaterialTextView>(R.id.eszNamedist)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.eszNameLabel).text =
                            "Eco-Sensitive Zone: "
                        findViewById<MaterialTextView>(R.id.insideEsz).text = "Yes"
                        findViewById<MaterialTextView>(R.id.eszNamedist)
                            .text = getString(R.string.not_available)
                    }
                    (post.esz_info)[0].name?.run {
                        findViewById<MaterialTextView>(R.id.eszName).text = this
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.eszName)
                            .text = getString(R.string.not_available)
                    }
                } ?: run {
                    findViewById<MaterialTextView>(R.id.eszNamedist)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.eszName)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.insideEsz)
                        .text = getString(R.string.not_available)
                }
                // Wildlife corridors follow the same rule, and the distance goes to cfdCor.
                post.wildlife_corridor?.run {
                    (post.wildlife_corridor)[0].distance?.run {
                        try {
                            findViewById<MaterialTextView>(R.id.insideWlCor).text = "No"
                            val dist = this.toDouble()
                            findViewById<MaterialTextView>(R.id.cfdCor).text =
                                "%.3f".format(dist)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.insideWlCor).text = "No"
                            findViewById<MaterialTextView>(R.id.cfdCor)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.nearestWlCorlevel).text =
                            "Wildlife Corridor: "
                        findViewById<MaterialTextView>(R.id.insideWlCor).text = "Yes"
                        findViewById<MaterialTextView>(R.id.cfdCor)
                            .text = getString(R.string.not_available)
                    }
                    (post.wildlife_corridor)[0].wl_name?.run {
                        findViewById<MaterialTextView>(R.id.nearestWlCor).text = this
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.nearestWlCor)
                            .text = getString(R.string.not_available)
                    }
                } ?: run {
                    findViewById<MaterialTextView>(R.id.cfdCor)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.nearestWlCor)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.insideWlCor)
                        .text = getString(R.string.not_available)
                }
                // Sairat sources use the same null-distance rule, without a label change.
                post.sairat_source?.run {
                    (post.sairat_source)[0].distance?.run {
                        try {
                            findViewById<MaterialTextView>(R.id.sairatInside).text = "No"
                            val dist = this.toDouble()
                            findViewById<MaterialTextView>(R.id.sairatDistance).text =
                                "%.3f".format(dist)
                        } catch (_: Exception) {
                            findViewById<MaterialTextView>(R.id.sairatInside).text = "No"
                            findViewById<MaterialTextView>(R.id.sairatDistance)
                                .text = getString(R.string.not_available)
                        }
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.sairatInside).text = "Yes"
                        findViewById<MaterialTextView>(R.id.sairatDistance)
                            .text = getString(R.string.not_available)
                    }
                    (post.sairat_source)[0].location?.run {
                        // Shows location and source joined by " - "; a null source prints as
                        // "null".
                        findViewById<MaterialTextView>(R.id.nearestSairatText).text =
                            "${this} - ${post.sairat_source[0].source}"
                    } ?: run {
                        findViewById<MaterialTextView>(R.id.nearestSairatText)
                            .text = getString(R.string.not_available)
                    }
                } ?: run {
                    findViewById<MaterialTextView>(R.id.sairatDistance)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.nearestSairatText)
                        .text = getString(R.string.not_available)
                    findViewById<MaterialTextView>(R.id.sairatInside).text =
                        getString(R.string.not_available)
                }

                // Written first, so the text resets to not_available unless the first entry below
                // has a class name.
                findViewById<MaterialTextView>(R.id.forestTypeText)
                    .text = getString(R.string.not_available)
                forestTypeChampionSeth?.run {
                    if (forestTypeChampionSeth.size > 0) {
                        forestTypeChampionSeth[0].forestTypeClassName?.run {
                            findViewById<MaterialTextView>(R.id.forestTypeText)
                                .text = this
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the other-data views unavailable after a failed or empty reply. The protected area,
     * eco-sensitive zone, wildlife corridor, lithology, slope, aspect, altitude and
     * micro-watershed views are not touched here and keep their text.
     */
    private fun setNAOtherLoc() {

        findViewById<MaterialTextView>(R.id.htlText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.crzText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.affnText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.affnDistText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.taxonomyText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.surfaceText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.geomorphoText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.rockText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.catchmentText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.basinText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.watershedText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.fcdText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.nearestIndEstateText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.nearestIndText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.industryAuthText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.industryDistText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.ownerMinesText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.nearestMineText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.minesDistText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.mineMineralText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.minesInside).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.industryIs).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.sairatDistance).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.nearestSairatText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.sairatInside).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forestTypeText).text = getString(R.string.not_available)
    }

    /**
     * Shows the straight-line distance to the nearest forest block with three decimals, so
     * "0.4567" becomes "0.457". A null or non-numeric value gives not_available.
     */
    private fun checkAndFormatFDDistance(result: String?) {
        if (result == null)
            findViewById<MaterialTextView>(R.id.crow_dist).text = getString(R.string.not_available)
        else {
            try {
                val distance = result.toDouble()
                findViewById<MaterialTextView>(R.id.crow_dist).text =
                    String.format("%.3f", distance)
            } catch (e: Exception) {
                findViewById<MaterialTextView>(R.id.crow_dist).text = getString(R.string.not_available)
            }
        }
    }

    /**
     * Same formatting for the nearest police station distance in police_dist.
     */
    private fun checkAndFormatPoliceDistance(result: String?) {
        if (result == null)
            findViewById<MaterialTextView>(R.id.police_dist).text = getString(R.string.not_available)
        else {
            try {
                val distance = result.toDouble()
                findViewById<MaterialTextView>(R.id.police_dist).text =
                    String.format("%.3f", distance)
            } catch (e: Exception) {
                findViewById<MaterialTextView>(R.id.police_dist).text = getString(R.string.not_available)
            }
        }
    }

    /**
     * Fills areaHa from an acre figure: 10 acres gives 10 / 2.471 = 4.0469, shown as "4.047".
     */
    private fun checkAndFormatArea(result: String?) {
        if (result == null)
            findViewById<MaterialTextView>(R.id.areaHa).text = getString(R.string.not_available)
        else {
            try {
                // acres to hectares
                val area = result.toDouble() / 2.471
                findViewById<MaterialTextView>(R.id.areaHa).text =
                    String.format("%.3f", area)
            } catch (e: Exception) {
                findViewById<MaterialTextView>(R.id.areaHa).text = getString(R.string.not_available)
            }
        }
    }

    /**
     * Shows the acre figure unchanged apart from three-decimal rounding, so "10" becomes "10.000".
     */
    private fun checkAndFormatAreaAcre(result: String?) {
        if (result == null) findViewById<MaterialTextView>(R.id.areaAcre).text =
            getString(R.string.not_available)
        else {
            try {
                val area = result.toDouble()
                findViewById<MaterialTextView>(R.id.areaAcre).text =
                    String.format("%.3f", area)
            } catch (e: Exception) {
                findViewById<MaterialTextView>(R.id.areaAcre).text =
                    getString(R.string.not_available)
            }
        }
    }

    /**
     * Decides inside or outside from the first block: a null distance, or a distance without a
     * nearest point, counts as inside. Outside, the labels switch to their nearest-block wording,
     * forestBlockInside reads no_text, and the block point is parsed into fbLat and fbLon.
     */
    private fun checkInsideForest(data: ForestInfoHead) {
        // get(0) always finds an entry here, because forestlocationData only calls this method
        // when the first block exists.
        if (data.post?.forestBlock?.get(0)?.distance == null) {
            setInsideForest()
            return
        } else {
            val nearestPoint = data.post?.forestBlock?.get(0)?.nearestPoint ?: run {
                setInsideForest()
                return
            }
            findViewById<MaterialTextView>(R.id.forest_inside_blockLabel).text =
                getString(R.string.inside_forest_block)
            findViewById<MaterialTextView>(R.id.forestBlockInside).text = getString(R.string.no_text)
            findViewById<MaterialTextView>(R.id.forest_blockLabel).text =
                getString(R.string.nearest_forest_block)
            findViewById<MaterialTextView>(R.id.forest_distLabel).text =
                getString(R.string.dist_road_near_forest)
            findViewById<MaterialTextView>(R.id.crow_distLabel).text =
                getString(R.string.dist_near_forest)
            findViewById<MaterialTextView>(R.id.forest_typeLabel).text =
                getString(R.string.near_forest_type)
            // getFBData leaves fbLat and fbLon unchanged if the point string cannot be split.
            getFBData(nearestPoint)
            setInFB(false)
        }
    }

    private fun setInsideForest() {
        // isInFB is set to true here; checkInsideForest sets it back to false through setInFB.
        isInFB = true
        findViewById<MaterialTextView>(R.id.forest_inside_blockLabel).text =
            getString(R.string.inside_forest_block)
        findViewById<MaterialTextView>(R.id.forestBlockInside).text = getString(R.string.yes_text)
        findViewById<MaterialTextView>(R.id.forest_blockLabel).text = getString(R.string.forest_block)
        // The straight-line and road distance rows are hidden while inside a block.
        // getGoogleDistances also skips the forest route then, so llforest_dist stays hidden.
        findViewById<LinearLayout>(R.id.llcrow_dist).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llforest_dist).visibility = View.GONE
    }

    private fun setInFB(value: Boolean) {
        isInFB = value
    }

    /**
     * All three get…Data methods share one rule: both parts must be non-empty strings before
     * either coordinate is overwritten.
     */
    private fun getAffnData(nearestPoint: String) {
        val lat = splitLatitudeLocationData(nearestPoint)
        val lon = splitLongitudeLocationData(nearestPoint)
        if (lat.isNotEmpty() && lon.isNotEmpty()) {
            affnLat = lat.toDouble()
            affnLon = lon.toDouble()
        }
    }

    private fun getFBData(nearestPoint: String) {
        val lat = splitLatitudeLocationData(nearestPoint)
        val lon = splitLongitudeLocationData(nearestPoint)
        if (lat.isNotEmpty() && lon.isNotEmpty()) {
            fbLat = lat.toDouble()
            fbLon = lon.toDouble()
        }
    }

    private fun getPSData(nearestPoint: String) {
        val lat = splitLatitudeLocationData(nearestPoint)
        val lon = splitLongitudeLocationData(nearestPoint)
        if (lat.isNotEmpty() && lon.isNotEmpty()) {
            policeLat = lat.toDouble()
            policeLon = lon.toDouble()
        }
    }

    // The point is given as "...[lon,lat]"; latitude is the value after the comma
    private fun splitLatitudeLocationData(location: String): String {
        return try {
            // For the input {"coordinates":[85.824,20.296]}, splitting at "[" gives
            // 85.824,20.296]}, the part after the comma is 20.296]}, and cutting at "]" leaves
            // 20.296. A string without "[" or a comma throws on the index and yields "".
            location.split("[")[1].split(",")[1].split("]")[0]
        } catch (e: Exception) {
            ""
        }
    }

    // Longitude is the value between "[" and the comma
    private fun splitLongitudeLocationData(location: String): String {
        return try {
            // The same example gives 85.824, the text between "[" and the first comma.
            location.split("[")[1].split(",")[0]
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Marks the forest views unavailable and disables approve. forestType, forest_time and the
     * label texts are left as they were.
     */
    private fun setNAForestLoc() {

        findViewById<MaterialTextView>(R.id.forest_beat).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forest_diivision).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forest_range).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forest_section).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forestCircle).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forestBlock).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.crow_dist).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forestBlockInside).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forest_dist).text = getString(R.string.not_available)
        findViewById<Button>(R.id.btnApprove).isEnabled = false
    }

    private fun setNARevenueLoc() {
        findViewById<MaterialTextView>(R.id.khata_no).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.plot_no).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.district).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.cd_block).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.gp).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.village).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.tehsil).text = getString(R.string.not_available)
        // Also resets thanaNo, which loadLocationData fills from the police list; policestation is
        // left to setNAPoliceLoc.
        findViewById<MaterialTextView>(R.id.thanaNo).text = getString(R.string.not_available)
    }

    private fun setNAPoliceLoc() {
        findViewById<MaterialTextView>(R.id.policestation).text = getString(R.string.not_available)
    }

    /**
     * Clears both the nearest station name and its distance.
     */
    private fun setNearestPoliceLoc() {
        findViewById<MaterialTextView>(R.id.police_dist).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.police_near).text = getString(R.string.not_available)
    }

    /**
     * Plain message dialog whose OK only dismisses; back or an outside tap cannot cancel it.
     * Unlike openAlertDialogExit it has no try, so a failure to show is not swallowed.
     */
    private fun openAlertDialog(messageText: String, titleText: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText).setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->
                dialog.dismiss()
            }
        val alert = builder.create()
        alert.setTitle(titleText)
        alert.show()
    }

    /**
     * finish runs before super.onBackPressed, and the transition set first applies to the close.
     */
    override fun onBackPressed() {
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right)
        finish()
        super.onBackPressed()
    }

    /**
     * Two-button exit prompt: proceed runs the same close sequence as onBackPressed, and cancel
     * only dismisses.
     */
    private fun openExitDialog(messageText: String, titleText: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText).setCancelable(false)
            .setPositiveButton(getString(R.string.proceed_text)) { _, _ ->
                overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right)
                finish()
                super.onBackPressed()
            }
            .setNegativeButton(getString(R.string.cancel_text)) { dialog, _ ->
                dialog.dismiss()
            }
        val alert = builder.create()
        alert.setTitle(titleText)
        alert.show()
    }

    /**
     * Only clMain and clMain3 get listeners. The button text they set becomes the ID proof type
     * that sendData posts.
     */
    private fun showIdAlertDialogButtonClicked() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val dialogView: View = layoutInflater.inflate(R.layout.alert_id_proof_type, null)
        builder.setView(dialogView)
        val alertDialog: AlertDialog = builder.create()
        dialogView.findViewById<CardView>(R.id.clMain).setOnClickListener {
            findViewById<Button>(R.id.btnId).text =
                getString(R.string.driving_licence)
            alertDialog.dismiss()
        }
        dialogView.findViewById<CardView>(R.id.clMain3).setOnClickListener {
            findViewById<Button>(R.id.btnId).text = getString(R.string.voter_card)
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    private fun showNavigateAlertDialogButtonClicked() {
        // The dialog opens only if some coordinate of the three targets is positive; with all of
        // them at 0.0 a message is shown instead.
        if (fbLat <= 0 && fbLon <= 0 && policeLat <= 0 && policeLon <= 0
            && affnLat <= 0 && affnLon <= 0
        ) {
            openAlertDialog(
                "Navigation not supported on Forest block, Afforestation Site or Police Station for the location!!",
                getString(R.string.alert_head)
            )
        } else {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this@ApplicationRequestActivity)
            val dialogView: View = layoutInflater.inflate(R.layout.alert_navigate, null)
            builder.setView(dialogView)
            val alertDialog: AlertDialog = builder.create()
            // A card is hidden only when both of its coordinates are 0 or less. A card with one
            // positive coordinate stays visible, and its navigate method then rejects it with a
            // toast.
            if (policeLat <= 0 && policeLon <= 0) dialogView.findViewById<CardView>(R.id.clMain).setVisibility(
                View.GONE
            )
            dialogView.findViewById<CardView>(R.id.clMain).setOnClickListener {
                alertDialog.dismiss()
                navigatePolice()
            }
            if (fbLat <= 0 && fbLon <= 0) dialogView.findViewById<CardView>(R.id.clMain2)
                .setVisibility(View.GONE)
            dialogView.findViewById<CardView>(R.id.clMain2).setOnClickListener {
                alertDialog.dismiss()
                navigateFB()
            }
            if (affnLat <= 0 && affnLon <= 0) dialogView.findViewById<CardView>(R.id.clMain3)
                .setVisibility(View.GONE)
            dialogView.findViewById<CardView>(R.id.clMain3).setOnClickListener {
                alertDialog.dismiss()
                navigateAFFN()
            }
            alertDialog.show()
        }
    }

    /**
     * Refuses when either coordinate is 0 or less.
     */
    private fun navigatePolice() {
        if (policeLat <= 0 || policeLon <= 0) {
            Toast.makeText(
                applicationContext,
                "No Police Station Location information to navigate!!", Toast.LENGTH_SHORT
            ).show()
        } else {
            navigateTo(policeLat, policeLon)
        }
    }

    private fun navigateFB() {
        // The inside check comes first, so routing to a block is refused whenever isInFB is true.
        if (isInFB) {
            Toast.makeText(applicationContext, "Hey you are already inside a Forest Block!!", Toast.LENGTH_SHORT).show()
        } else {
            if (fbLat <= 0 || fbLon <= 0) {
                Toast.makeText(
                    applicationContext,
                    "No nearest FB Location information to navigate!!", Toast.LENGTH_SHORT
                ).show()
            } else {
                navigateTo(fbLat, fbLon)
            }
        }
    }

    /**
     * Same either-coordinate test for the afforestation site.
     */
    private fun navigateAFFN() {
        if (affnLat <= 0 || affnLon <= 0) {
            Toast.makeText(
                applicationContext,
                "No Nearest Afforestation Location information to navigate!!", Toast.LENGTH_SHORT
            ).show()
        } else {
            navigateTo(affnLat, affnLon)
        }
    }

    /**
     * Asks Google Maps for turn-by-turn navigation to the point through the google.navigation URI.
     * With the package fixed, no other app is offered, and when nothing resolves, a toast asks the
     * user to install Google Maps.
     */
    private fun navigateTo(lat: Double, lon: Double) {
        // Coordinates are written by Double's toString, so 20.296 and 85.824 give
        // google.navigation:q=20.296,85.824.
        val gmmIntentUri = Uri.parse("google.navigation:q=$lat,$lon")
        val mapIntent = Intent(
            Intent.ACTION_VIEW,
            gmmIntentUri
        )
        mapIntent.setPackage("com.google.android.apps.maps")
        if (mapIntent.resolveActivity(packageManager) == null)
            Toast.makeText(
                this.applicationContext,
                "Navigational Tool not installed!! Please install google maps to navigate!!",
                Toast.LENGTH_SHORT
            ).show()
        else
            startActivity(mapIntent)
    }


    /**
     * Requests road distance and travel time from the point to the nearest police station and,
     * when outside a block, to the nearest forest block, through CalculateDistanceTime. Results
     * arrive through each calculator's listener and are written into the hidden rows, which become
     * visible only when a non-empty list comes back. Any exception thrown while setting up, such
     * as one from a non-numeric coordinate extra, is caught and printed.
     */
    private fun getGoogleDistances() {
        try {
            // A missing extra gives 0.0, which is used as the start as it is; a non-numeric one
            // throws into the catch below.
            val latitude = intent.extras?.getString(getString(R.string.latitude_text))?.toDouble() ?: 0.0
            val longitude = intent.extras?.getString(getString(R.string.longitude_text))?.toDouble() ?: 0.0

            // Check Police Station distance
            if (policeLat > 0 || policeLon > 0) {
                val latLng1 = LatLng(latitude, longitude)
                val latLng2 = LatLng(policeLat, policeLon)
                // Each target gets its own calculator and listener, so the police and forest
                // results write to separate views.
                val distanceCalculator = CalculateDistanceTime(this)
                distanceCalculator.getDirectionsUrl(latLng1, latLng2)
                distanceCalculator.setLoadListener { data ->
                    if (data.isNotEmpty()) {
                        // The first list element goes to the distance view and the second to the
                        // time view.
                        findViewById<MaterialTextView>(R.id.police_Roaddist).text = "${data[0]}"
                        findViewById<LinearLayout>(R.id.llpolice_distRoad).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.googlePower1).visibility = View.VISIBLE

                        findViewById<MaterialTextView>(R.id.police_Roadtime).text = "${data[1]}"
                        findViewById<LinearLayout>(R.id.llpolice_timeRoad).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.googlePower2).visibility = View.VISIBLE
                    }
                }
            }

            // Check Forest Block distance
            if (!isInFB && (fbLat > 0 || fbLon > 0)) {
                val latLng1 = LatLng(latitude, longitude)
                val latLng2 = LatLng(fbLat, fbLon)
                val distanceCalculator = CalculateDistanceTime(this)
                distanceCalculator.getDirectionsUrl(latLng1, latLng2)
                distanceCalculator.setLoadListener { data ->
                    if (data.isNotEmpty()) {
                        findViewById<MaterialTextView>(R.id.forest_dist).text = "${data[0]}"
                        findViewById<LinearLayout>(R.id.llforest_dist).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.googlePower3).visibility = View.VISIBLE

                        findViewById<MaterialTextView>(R.id.forest_time).text = "${data[1]}"
                        findViewById<LinearLayout>(R.id.llforest_time).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.googlePower4).visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the displayed texts, not the raw replies, to MapsActivity. Values that were never
     * filled arrive as not_available or as the layout's default text, and "type" is fixed at 2.
     */
    private fun callMapsActivity() {
        val intent = Intent(this, MapsActivity::class.java)
        intent.putExtra("khataNo", findViewById<MaterialTextView>(R.id.khata_no).text.toString())
        intent.putExtra("plot_no", findViewById<MaterialTextView>(R.id.plot_no).text.toString())
        intent.putExtra("district", findViewById<MaterialTextView>(R.id.district).text.toString())
        intent.putExtra("cd_block", findViewById<MaterialTextView>(R.id.cd_block).text.toString())
        intent.putExtra("gp", findViewById<MaterialTextView>(R.id.gp).text.toString())
        intent.putExtra("village", findViewById<MaterialTextView>(R.id.village).text.toString())
        intent.putExtra("tehsil", findViewById<MaterialTextView>(R.id.tehsil).text.toString())
        intent.putExtra("policestation", findViewById<MaterialTextView>(R.id.policestation).text.toString())
        intent.putExtra("thanaNo", findViewById<MaterialTextView>(R.id.thanaNo).text.toString())
        intent.putExtra("forest_beat", findViewById<MaterialTextView>(R.id.forest_beat).text.toString())
        intent.putExtra("forest_diivision", findViewById<MaterialTextView>(R.id.forest_diivision).text.toString())
        intent.putExtra("forest_range", findViewById<MaterialTextView>(R.id.forest_range).text.toString())
        intent.putExtra("forest_section", findViewById<MaterialTextView>(R.id.forest_section).text.toString())
        intent.putExtra("forestCircle", findViewById<MaterialTextView>(R.id.forestCircle).text.toString())
        intent.putExtra("forestBlock", findViewById<MaterialTextView>(R.id.forestBlock).text.toString())
        intent.putExtra("forestType", findViewById<MaterialTextView>(R.id.forestType).text.toString())
        intent.putExtra("forestBlockInside", findViewById<MaterialTextView>(R.id.forestBlockInside).text.toString())
        intent.putExtra("latitude", findViewById<MaterialTextView>(R.id.latitude).text.toString())
        intent.putExtra("longitude", findViewById<MaterialTextView>(R.id.longitude).text.toString())
        intent.putExtra("fbDistance", findViewById<MaterialTextView>(R.id.crow_dist).text.toString())
        intent.putExtra("fbRoadDistance", findViewById<MaterialTextView>(R.id.forest_dist).text.toString())
        intent.putExtra("policeDist", findViewById<MaterialTextView>(R.id.police_dist).text.toString())
        intent.putExtra("nearestPS", findViewById<MaterialTextView>(R.id.police_near).text.toString())
        intent.putExtra("owner",findViewById<MaterialTextView>(R.id.owner).text.toString())
        intent.putExtra("landType",findViewById<MaterialTextView>(R.id.land).text.toString())
        intent.putExtra("areaHa",findViewById<MaterialTextView>(R.id.areaHa).text.toString())
        intent.putExtra("areaAcre",findViewById<MaterialTextView>(R.id.areaAcre).text.toString())
        intent.putExtra("type", 2)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

    }

    private fun shareForestUrl() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        // Forest share text: one "label value" line per forest field, followed by a map link built
        // from the six-decimal display coordinates.
        var shareBody = (getString(R.string.forest_division)+" "+ findViewById<MaterialTextView>(R.id.forest_diivision).text
                + "\n"+getString(R.string.forest_range)+" "+ findViewById<MaterialTextView>(R.id.forest_range).text
                +"\n"+getString(R.string.forest_section)+" "+ findViewById<MaterialTextView>(R.id.forest_section).text
                +"\n"+getString(R.string.forest_beat)+" "+ findViewById<MaterialTextView>(R.id.forest_beat).text
                +"\n"+getString(R.string.forest_block)+" "+ findViewById<MaterialTextView>(R.id.forestBlock).text
                +"\n"+getString(R.string.inside_forest_block)+" "+ findViewById<MaterialTextView>(R.id.forestBlockInside).text)
        shareBody += ("\nMap Link:\n" +
                " http://maps.google.com?q=" +
                findViewById<MaterialTextView>(R.id.latitude).text
                + "," + findViewById<MaterialTextView>(R.id.longitude).text)

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My Forest Location")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        startActivity(Intent.createChooser(sharingIntent, "Share location!"))
    }

    private fun shareRevenueUrl() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        // These extras are added to the share intent, but the receiving app gets the shared text
        // through the standard EXTRA_SUBJECT and EXTRA_TEXT below.
        sharingIntent.putExtra("khataNo", findViewById<MaterialTextView>(R.id.khata_no).text.toString());
        sharingIntent.putExtra("plot_no", findViewById<MaterialTextView>(R.id.plot_no).text.toString());
        sharingIntent.putExtra("district", findViewById<MaterialTextView>(R.id.district).text.toString());
        sharingIntent.putExtra("cd_block", findViewById<MaterialTextView>(R.id.cd_block).text.toString());
        sharingIntent.putExtra("gp", findViewById<MaterialTextView>(R.id.gp).text.toString());
        sharingIntent.putExtra("village", findViewById<MaterialTextView>(R.id.village).text.toString());
        sharingIntent.putExtra("tehsil", findViewById<MaterialTextView>(R.id.tehsil).text.toString());
        sharingIntent.putExtra("policestation", findViewById<MaterialTextView>(R.id.policestation).text.toString());
        sharingIntent.putExtra("thanaNo", findViewById<MaterialTextView>(R.id.thanaNo).text.toString());
        // Revenue share text lists district, block, tehsil, GP, village, plot, khata, both areas,
        // thana number and police station, each as a label and its value.
        var shareBody = (getString(R.string.district)+" "+ findViewById<MaterialTextView>(R.id.district).text
                + "\n"+getString(R.string.block)+" "+ findViewById<MaterialTextView>(R.id.cd_block).text
                +"\n"+getString(R.string.tehsil)+" "+ findViewById<MaterialTextView>(R.id.tehsil).text
                +"\n"+getString(R.string.gp)+" "+ findViewById<MaterialTextView>(R.id.gp).text
                +"\n"+getString(R.string.village)+" "+ findViewById<MaterialTextView>(R.id.village).text
                +"\n"+getString(R.string.plot_no)+" "+ findViewById<MaterialTextView>(R.id.plot_no).text
                +"\n"+getString(R.string.khata_no)+" "+ findViewById<MaterialTextView>(R.id.khata_no).text
                +"\n"+getString(R.string.area_ha)+" "+ findViewById<MaterialTextView>(R.id.areaHa).text
                +"\n"+getString(R.string.area_acre)+" "+ findViewById<MaterialTextView>(R.id.areaAcre).text
                +"\n"+getString(R.string.thana_no)+" "+ findViewById<MaterialTextView>(R.id.thanaNo).text
                +"\n"+getString(R.string.police_station)+" "+findViewById<MaterialTextView>(R.id.policestation).text)
        shareBody += ("\nMap Link:\n" +
                " http://maps.google.com?q=" +
                findViewById<MaterialTextView>(R.id.latitude).text
                + "," + findViewById<MaterialTextView>(R.id.longitude).text)

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My Location")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        startActivity(Intent.createChooser(sharingIntent, "Share location!"))
    }

    /*------------------------ OTP Check ----------------*/
    private fun enableCheckandOpenDashBoard(data: LoginResponseMain) {
        // Saves the login reply's profile under fixed keys, then branches on userType: 2 shows the
        // registered_dfo message, 3 submits the application through sendData, and any other level
        // is refused. Nothing happens when post is null.
        val preferences = getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        data.post?.apply {
            // apply writes to the in-memory preferences at once and to disk later, so sendData's
            // read of APPLICANT_ID right after this already sees the new value.
            preferences.edit().apply {
                putString("APPLICANT_ID", applicantId)
                putString("FIRST_NAME", firstName)
                putString("MIDDLE_NAME", middleName)
                putString("LAST_NAME", surname)
                putString("EMAIL_ID", emailId)
                putString("MOBILE_NUMBER", mobileNumber)
                putString("GENDER", gender)
                putString("REL_STATUS", relationStatus)
                putString("PER_ADD", permanentAddress)
                putString("ORGANIZATION_NAME", orgName)
                // userType is stored as an Int, unlike the string fields.
                putInt("USER_LEVEL", userType)
                apply()
            }
            if (userType==2){
                openAlertDialog(
                    getString(R.string.registered_dfo),
                    getString(R.string.alert_head)
                )
            }else if (userType==3){
                sendData()
            }else{

                openAlertDialog(
                    getString(R.string.user_not_supported),
                    getString(R.string.alert_head)
                )
            }
        }
    }

    /**
     * Looks the user up by the entered mobile number. Every reply hides the spinner. A 2xx body
     * with status true continues to enableCheckandOpenDashBoard, and status false offers
     * registration. A null status, a null body or any other code shows something_went_wrong, while
     * a network failure only shows a toast with the message.
     */
    fun checkOTPService(){
        val data = LoginRequestData(findViewById<EditText>(R.id.applicantMobile).text.toString());
        RetrofitClient.getInstance().loginUser(data).enqueue(object : Callback<LoginResponseMain> {
            override fun onFailure(call: Call<LoginResponseMain>, t: Throwable) {
                hideLoading()
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
            }
            override fun onResponse(call: Call<LoginResponseMain>, response: Response<LoginResponseMain>) {
                hideLoading()
                if (response.code() == 200||response.code() == 201) {
                    response.body()?.apply {
                        // The elvis below fires only when status is null, because apply returns
                        // the non-null status itself.
                        status?.apply {
                            if (this) {
                                // body() is read again and gives the same parsed object, which is
                                // non-null inside this block.
                                enableCheckandOpenDashBoard(response.body()!!)
                            }else{
                                openAlertRegister()
                            }
                        } ?: apply {
                            openAlertDialog(
                                getString(R.string.something_went_wrong),
                                getString(R.string.alert_head)
                            )
                        }
                    } ?: apply {
                        openAlertDialog(
                            getString(R.string.something_went_wrong),
                            getString(R.string.alert_head)
                        )
                    }
                }else{
                    openAlertDialog(
                        getString(R.string.something_went_wrong),
                        getString(R.string.alert_head)
                    )
                }
            }
        })
    }

    /**
     * The dialog cannot be cancelled, and OK triggers the sign-up label's click listener, which
     * opens registration.
     */
    private fun openAlertRegister() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage("Dear User, We could not find your details. Please register with us to continue to apply for the certificate.")
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.ok_text)
            ) { dialog, _ ->
                dialog.dismiss()
                findViewById<MaterialTextView>(R.id.signUpLabel).callOnClick()
            }
        val alert = builder.create()
        alert.setTitle("Sign Up")
        alert.show()
    }

    /**
     * Offline prompt: proceed stores the coordinate with saveDataToDB, and cancel closes the
     * screen without saving.
     */
    fun openAlertOffline(messageText: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.proceed_text)
            ) { dialog, _ ->
                dialog.dismiss()
                saveDataToDB()
            }
            .setNegativeButton(
                getString(R.string.cancel_text)
            ) { dialog, _ ->
                dialog.dismiss()
                overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right)
                finish()
            }
        val alert = builder.create()
        alert.setTitle("Offline")
        alert.show()
    }

    /**
     * Runs checkInternetAndLoad on Dispatchers.Default, off the main thread, and suspends until it
     * returns, passing both the application context and this activity.
     */
    private suspend fun getInternetData(context: Context) {
        withContext(Dispatchers.Default) {
            checkInternetAndLoad(context, this@ApplicationRequestActivity)
        }
    }

    /**
     * Same pattern for checkInternetAndLogin; it is public, unlike getInternetData.
     */
    suspend fun getInternetDataLogin(context: Context) {
        withContext(Dispatchers.Default) {
            checkInternetAndLogin(context, this@ApplicationRequestActivity)
        }
    }
    /*-----------------Save data local DB -----------------*/
    @SuppressLint("SimpleDateFormat")
    private fun saveDataToDB() {
        // Builds a Room handle for the "db_kyfl" database on each call and closes it on the worker
        // thread when done.
        showLoading()
        val db: AppDatabase = Room.databaseBuilder(
            applicationContext,
            AppDatabase::class.java, "db_kyfl"
        ).build()
        // Room rejects database work on the main thread by default, so the insert runs on a plain
        // Thread, and the UI update is posted back with runOnUiThread.
        Thread {
            val calendar = Calendar.getInstance()
            // Timestamp text in the pattern "dd-MMM-yyyy| HH:mm:ss" with the device locale, stored
            // together with the coordinate.
            val df = SimpleDateFormat("dd-MMM-yyyy| HH:mm:ss", Locale.getDefault())
            val tz = df.format(calendar.time)
            val lat: String? = intent.extras?.getString(getString(R.string.latitude_text),"");
            val long: String? = intent.extras?.getString(getString(R.string.longitude_text),"");

            // Only missing extras give null here; present keys, even empty ones, are saved. The 0
            // passed first is what LocationEntity receives for its first field.
            if(lat!=null&&long!=null) {
            val locationUser =  LocationEntity(0,lat,long,tz)
                db.locationDao().insertAll(locationUser)
            }
            db.close()
            // The saved dialog appears whether or not a row was written.
            runOnUiThread {
                openAlertSave()
                hideLoading()
            }
        }.start()
    }

    private fun openAlertSave() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val msg = getString(R.string.data_saved_local)
        builder.setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.ok_text)
            ) { dialog, _ ->
                dialog.dismiss()
                overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right)
                finish()
            }
        val alert = builder.create()
        alert.setTitle("Data Saved")
        alert.show()
    }

    /**
     * Called after each successful forest lookup. It removes the local row whose id came in the
     * localId extra, on a worker thread with its own database handle.
     */
    private fun deleteLocalData(){
        try {
            val db: AppDatabase = Room.databaseBuilder(
                applicationContext,
                AppDatabase::class.java, "db_kyfl"
            ).build()
            Thread {
                // getInt returns 0 when the key is absent. The result is null only when the intent
                // has no extras at all, and then nothing is deleted.
                val localId: Int? = intent.extras?.getInt("localId", 0);
                if(localId!=null) {
                    db.locationDao().deleteByUserId(localId)
                }
                db.close()
            }.start()
        }catch (e: Exception){
            // Only exceptions from building the database or starting the thread land here; errors
            // inside the thread are not caught by this block.
            e.printStackTrace()
        }
    }
}
