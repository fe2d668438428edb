/*
 * Loads one application's land and location record by its id, displays it, and lets a user open
 * its PDF report, the map, turn-by-turn navigation, or approve or reject it. The flow runs from
 * onCreate to a connectivity check, then init. init reads the APPLICATION_ID extra and posts it to
 * getApplication, and a successful reply is written into the views by showApplicationDetails.
 * Approve or reject posts updateApplication and, on success, restarts this activity with the same
 * id so the record is fetched again. The text views double as state: navigation and the map screen
 * read their values back from them, and pdfPath is set only by the details reply.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale
import kotlinx.android.synthetic.main.activity_application_details.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.ApplicationDetailsMaster
import web.gov.orsac.odishaforestknowyourlocation.models.GeneralResponseData
import web.gov.orsac.odishaforestknowyourlocation.models.RequestApplicationDetails
import web.gov.orsac.odishaforestknowyourlocation.models.UpdateApplicationDetails
import web.gov.orsac.odishaforestknowyourlocation.network.RetrofitClient
import web.gov.orsac.odishaforestknowyourlocation.ui.maps.MapsActivity
import web.gov.orsac.odishaforestknowyourlocation.utils.CommonUtilities

/**
 * Every failed request or rejected reply ends in a dialog whose OK button finishes the activity,
 * so the screen never stays open half-filled after an error.
 */
class ApplicationDetailsActivity : AppCompatActivity() {

    /**
     * The scope runs on Main so the coroutine can start there. It is cancelled in onDestroy, which
     * stops a connectivity check that is still running.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)
    private var pdfPath = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_application_details)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // These rows start hidden. Only llforest_dist is shown again in this class, by
        // getAndShowFdDistanceRoad, and only when a road distance parses.
        llforest_dist.visibility = View.GONE
        llforest_time.visibility = View.GONE
        llpolice_distRoad.visibility = View.GONE
        llpolice_timeRoad.visibility = View.GONE
        googlePower1.visibility = View.GONE
        googlePower2.visibility = View.GONE
        googlePower3.visibility = View.GONE
        googlePower4.visibility = View.GONE
        uiScope.launch {
            getInternetData(applicationContext)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        uiScope.cancel()
    }

    /**
     * Chooses between loading the record and telling the user they are offline.
     */
    private suspend fun getInternetData(context: Context) {
        // The connectivity check runs off the main thread, and each branch switches back to Main
        // because init and the dialog both touch views.
        withContext(Dispatchers.Default)
        {
            val isNetworkAvailable = CommonUtilities.hasInternetConnected(context)
            if (isNetworkAvailable) {
                withContext(Dispatchers.Main) {
                    init()
                }
            } else {
                withContext(Dispatchers.Main) {
                    openAlertOffline(getString(R.string.offline_get))
                }
            }

        }
    }

    /**
     * Cannot be dismissed by tapping outside. OK goes through onBackPressed, so the user lands on
     * ApplicationListActivity rather than just closing this screen.
     */
    internal fun openAlertOffline(messageText: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->
                dialog.dismiss()
                onBackPressed()
            }
        val dialog = builder.create()
        dialog.setTitle("Offline")
        dialog.show()
    }

    /**
     * Click listeners are attached only here, so on the offline path the buttons do nothing.
     */
    internal fun init() {
        showLoading()
        // A missing extra ends the screen with an error dialog. A present but non-numeric id makes
        // toInt in getDataFromAPI throw.
        val applicationId = intent.extras?.getString("APPLICATION_ID")
        if (applicationId != null) {
            showLoading()
            getDataFromAPI(applicationId)
        } else {
            openAlertDialogExit(resources.getString(R.string.load_error), getString(R.string.alert_head))
        }
        btnPdf.setOnClickListener {
            if (pdfPath.isNotEmpty()) {
                try {
                    val url = "https://" + pdfPath
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(url)
                    startActivity(i)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    openAlertDialog(getString(R.string.pdf_error), getString(R.string.alert_head))
                }
            } else {
                openAlertDialog(getString(R.string.pdf_error), getString(R.string.alert_head))
            }
        }

        // 1 maps to "approve" and 0 to "reject" in updateApplication.
        btnApprove.setOnClickListener {
            updateApplication(1)
        }
        btnReject.setOnClickListener {
            updateApplication(0)
        }
        btnMap.setOnClickListener {
            callMapsActivity()
        }
        btnNavigate.setOnClickListener {
            navigateToPoint()
        }
    }

    private fun navigateToPoint() {
        val latitude = latitude.text.toString()
        val longitude = longitude.text.toString()
        // Kotlin's Boolean.and evaluates both sides, but the result equals && here, so both
        // strings must be non-empty.
        if (latitude.isNotEmpty().and(longitude.isNotEmpty())) {
            try {
                navigateTo(latitude.toDouble(), longitude.toDouble())
            } catch (ex: Exception) {
                ex.printStackTrace()
                openAlertDialog(getString(R.string.technical_issues), getString(R.string.alert_head))
            }
        } else {
            openAlertDialog(getString(R.string.technical_issues), getString(R.string.alert_head))
        }
    }

    /**
     * The Double values go into the URI through toString, which always uses a dot, for example
     * "google.navigation:q=20.123456,85.654321". The intent is tied to the Google Maps package.
     * When nothing resolves it, a toast replaces the launch.
     */
    private fun navigateTo(latitude: Double, longitude: Double) {
        val gmmIntentUri: Uri = Uri.parse("google.navigation:q=$latitude,$longitude")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        if (mapIntent.resolveActivity(packageManager) == null) {
            Toast.makeText(applicationContext, "Navigational Tool not installed!! Please install google maps to navigate!!", Toast.LENGTH_SHORT).show()
        } else {
            startActivity(mapIntent)
        }
    }

    /**
     * Only type 1 means approve; any other value sends "reject".
     */
    private fun updateApplication(type: Int) {
        showLoading()
        approveDataInAPI(if (type == 1) "approve" else "reject")
    }

    /**
     * Every network callback in this class calls hideLoading at its end, on both the success and
     * error paths.
     */
    fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    /**
     * The body combines the APPLICATION_ID extra (null if the extra is absent), APPLICANT_ID from
     * the "OD-KYFL" preferences (null if never stored) and the action word.
     */
    private fun approveDataInAPI(action: String) {
        val sharedpreferences = getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        val applicationId = intent.extras?.getString("APPLICATION_ID")
        val updateApplicationPostBody = UpdateApplicationDetails(applicationId?.toInt(), sharedpreferences.getString("APPLICANT_ID", null), action)

        val call: Call<GeneralResponseData> =
            RetrofitClient.instance.updateApplication(updateApplicationPostBody)
        call.enqueue(object : Callback<GeneralResponseData> {

            // Transport-level failure: the throwable's message is toasted, then the exit dialog
            // closes the screen on OK.
            override fun onFailure(call: Call<GeneralResponseData>, t: Throwable) {
                hideLoading()
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                openAlertDialogExit(getString(R.string.server_error), getString(R.string.alert_head))
            }

            override fun onResponse(call: Call<GeneralResponseData>,
                                    response: Response<GeneralResponseData>) {

                // Success needs every check to pass: HTTP 200 or 201, a non-null body and status
                // exactly true. Any other combination leads to the exit dialog.
                if (response.code() == 200 || response.code() == 201) {
                    val data = response.body()
                    if (data != null) {
                        val isSuccess = data.status
                        if (isSuccess != null) {
                            if (isSuccess) {
                                // The action word chosen by updateApplication decides which toast
                                // appears before the reload.
                                if (action == "approve") {
                                    showAlertAndReload("Application Approved", "Success")
                                } else {
                                    showAlertAndReload("Application Rejected", "Rejected")
                                }
                            } else {
                                openAlertDialogExit(getString(R.string.server_error), getString(R.string.alert_head))
                            }
                        } else {
                            openAlertDialogExit(getString(R.string.server_error), getString(R.string.alert_head))
                        }
                    } else {
                        openAlertDialogExit(getString(R.string.server_error), getString(R.string.alert_head))
                    }
                } else {
                    openAlertDialogExit(getString(R.string.server_error), getString(R.string.alert_head))
                }
                // Runs after the dialog or restart has been triggered, so the spinner is cleared
                // on every response path.
                hideLoading()
            }

        })
    }

    /**
     * Starts a fresh copy of this activity with the same APPLICATION_ID and finishes this one. The
     * new instance runs the whole load again, so status, PDF row and approve/reject visibility
     * reflect the updated server record. alertHead does not affect what is shown.
     */
    private fun showAlertAndReload(message: String, alertHead: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
        val intent = Intent(this, ApplicationDetailsActivity::class.java)
        intent.putExtra("APPLICATION_ID", this.intent?.extras?.getString("APPLICATION_ID", ""))
        intent.putExtra("type", 2)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }


    /**
     * The id must parse as an Int, or toInt throws before any request is made. The same 200/201,
     * non-null body and status-true rule as in approveDataInAPI decides whether
     * showApplicationDetails runs.
     */
    private fun getDataFromAPI(applicationId: String) {
        val getApplicationPostBody = RequestApplicationDetails(applicationId.toInt())

        val call: Call<ApplicationDetailsMaster> =
            RetrofitClient.instance.getApplication(getApplicationPostBody)
        call.enqueue(object : Callback<ApplicationDetailsMaster> {

            override fun onFailure(call: Call<ApplicationDetailsMaster>, t: Throwable) {
                hideLoading()
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                openAlertDialogExit(getString(R.string.server_error), getString(R.string.alert_head))
            }

            override fun onResponse(call: Call<ApplicationDetailsMaster>,
                                    response: Response<ApplicationDetailsMaster>) {
                if (response.code() == 200 || response.code() == 201) {
                    val data: ApplicationDetailsMaster? = response.body()
                    if (data != null) {
                        val isSuccess = data.status
                        if (isSuccess != null) {
                            if (isSuccess) {
                                showApplicationDetails(data)
                            } else {
                                openAlertDialogExit(getString(R.string.server_error), getString(R.string.alert_head))
                            }
                        } else {
                            openAlertDialogExit(getString(R.string.server_error), getString(R.string.alert_head))
                        }
                    } else {
                        openAlertDialogExit(getString(R.string.server_error), getString(R.string.alert_head))
                    }

                } else {
                    openAlertDialogExit(getString(R.string.server_error), getString(R.string.alert_head))
                }
                hideLoading()
            }

        })
    }

    /**
     * OK calls finish directly instead of onBackPressed, so no list activity is started and the
     * previous screen in the back stack reappears.
     */
    private fun openAlertDialogExit(messageText: String, titleText: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
        val dialog = builder.create()
        dialog.setTitle(titleText)
        dialog.show()
    }

    /**
     * Information-only dialog: OK just dismisses it and the screen stays as it was.
     */
    private fun openAlertDialog(messageText: String, titleText: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->
                dialog.dismiss()
            }
        val dialog = builder.create()
        dialog.setTitle(titleText)
        dialog.show()
    }

    /**
     * Only the first element of post is shown. A null or empty list closes the screen through the
     * exit dialog. Null fields become empty text.
     */
    private fun showApplicationDetails(data: ApplicationDetailsMaster) {
        data.post?.let {
            if (it.isNotEmpty()) {

                // Must run before callMapsActivity or navigateToPoint can use the coordinates,
                // since both read the views this fills.
                checkAndSetLocation(it[0]?.latitude, it[0]?.longitude)
                applicationStatus.text = it[0]?.status?.uppercase(Locale.ROOT)
                khata_no.text = it[0]?.khata_number
                plot_no.text = it[0]?.plot_number
                district.text = it[0]?.district_name
                cd_block.text = it[0]?.cd_block_name
                gp.text = it[0]?.gp_name
                village.text = it[0]?.village_name
                tehsil.text = it[0]?.tehsil_name
                policestation.text = it[0]?.thana_name
                thanaNo.text = it[0]?.thana_no
                forest_beat.text = it[0]?.fd_beat_name
                forest_diivision.text = it[0]?.fd_division_name
                forest_range.text = it[0]?.fd_range_name
                forest_section.text = it[0]?.fd_section_name
                forestCircle.text = it[0]?.circle_name
                forestBlock.text = it[0]?.fd_block_name
                forestType.text = it[0]?.fb_type
                owner.text = it[0]?.rorOwner
                land.text = it[0]?.rorLandType
                // Both area views are fed from the same rorAreaAcre value; only the hectare one is
                // divided.
                checkAndFormatArea(it[0]?.rorAreaAcre)
                checkAndFormatAreaAcre(it[0]?.rorAreaAcre)
                // Runs before checkInsideForest, which may hide the distance rows this step shows.
                // Swapping the order would leave them visible for points inside a forest.
                getAndShowDistances(it[0]?.ps_dist, it[0]?.crow_flies_dist, it[0]?.road_dist)
                // Only a fb_inside of true gives "yes"; false or null both give "no".
                // checkInsideForest then compares this localized text.
                var forestInside = getString(R.string.no_text)
                var forestInsideStatus = it[0]?.fb_inside
                if (forestInsideStatus == true) {
                    forestInside = getString(R.string.yes_text)
                }
                forestBlockInside.text = forestInside
                checkInsideForest(forestInside)
                purpose.setText(it[0]?.purpose)
                purpose.isFocusable = false
                btnId.text = it[0]?.idproof_type
                idProofNumber.setText(it[0]?.idproof_no)
                idProofNumber.isFocusable = false
                // The raw date is passed to CommonUtilities.formatDateDDMMYYYY. The text set just
                // before is replaced straight away.
                if (it[0]?.application_date != null) {
                    val applicationTime = it[0].application_date
                    applicationDate.text = getString(R.string.application_time)
                    applicationDate.text = applicationTime?.let { CommonUtilities.formatDateDDMMYYYY(it) }
                }



                // Middle name and surname are added with a space only when non-null and non-empty,
                // e.g. "Ram", "", "Das" gives "Ram Das".
                var firstName = it[0]?.firstname
                var middleName = it[0]?.middlename
                var lastName = it[0]?.surname
                if (middleName != null) {
                    if (middleName.length > 0) {
                        firstName = firstName + " " + middleName
                    }
                }
                if (lastName != null) {
                    if (lastName.length > 0) {
                        firstName = firstName + " " + lastName
                    }
                }
                applicantName.text = firstName
                applicantMobile.text = it[0]?.mobileno

                // pdfPath changes only when report_path is non-null; otherwise it stays empty.
                it[0]?.report_path?.let { path ->
                    pdfPath = path
                }
                var appState = it[0]?.status
                // equals on a nullable String with ignoreCase: "approved" in any case shows the
                // PDF row, and null hides it.
                if (appState.equals("Approved", true)) {
                    llPdf.visibility = View.VISIBLE
                } else {
                    llPdf.visibility = View.GONE
                }

                appState = it[0]?.status
                // Approve and reject appear only when the status is pending, ignoring case, and
                // USER_LEVEL is 2. An absent USER_LEVEL reads as 0 and hides them.
                if (appState.equals("Pending", true)) {
                    val sharedpreferences = getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
                    val userType = sharedpreferences.getInt("USER_LEVEL", 0)
                    if (userType == 2) {
                        llApprove.visibility = View.VISIBLE
                        llReject.visibility = View.VISIBLE
                    } else {
                        llApprove.visibility = View.GONE
                        llReject.visibility = View.GONE
                    }
                } else {
                    llApprove.visibility = View.GONE
                    llReject.visibility = View.GONE
                }
            } else {
                openAlertDialogExit(getString(R.string.server_error), getString(R.string.alert_head))
            }
        } ?: run { openAlertDialogExit(getString(R.string.server_error), getString(R.string.alert_head)) }
    }

    /**
     * Each distance is handled on its own. Null leaves that view untouched, and a non-numeric
     * string clears it without affecting the other two.
     */
    private fun getAndShowDistances(psDist: String?, fdDist: String?, fdDistRoad: String?) {
        if (psDist != null) {
            try {
                getAndShowPsDistance(psDist.toDouble())
            } catch (ex: Exception) {
                police_dist.text = ""
            }
        }
        if (fdDist != null) {
            try {
                getAndShowFdDistance(fdDist.toDouble())
            } catch (ex: Exception) {
                crow_dist.text = ""
            }
        }
        if (fdDistRoad != null) {
            try {
                getAndShowFdDistanceRoad(fdDistRoad.toDouble())
            } catch (ex: Exception) {
                forest_dist.text = ""
            }
        }
    }

    private fun getAndShowPsDistance(distance: Double) {
        // Three decimals in the device's default locale, so 2.5 shows as "2.500" or "2,500". This
        // text is later passed to MapsActivity as is.
        police_dist.text = String.format("%.3f", distance)
    }

    /**
     * This is the only place the road-distance row is made visible. setInsideForest can hide it
     * again afterwards.
     */
    private fun getAndShowFdDistanceRoad(distance: Double) {
        forest_dist.text = String.format("%.3f", distance)
        llforest_dist.visibility = View.VISIBLE
    }

    private fun getAndShowFdDistance(distance: Double) {
        crow_dist.text = String.format("%.3f", distance)
    }

    /**
     * Both values are written to the views even when unformatted, and a null value gives an empty
     * text view.
     */
    private fun checkAndSetLocation(latitude: String?, longitude: String?) {
        var lat = latitude
        var lng = longitude
        try {
            if (lat != null) {
                // Coordinates are shown with six decimals and a decimal point whatever the
                // device language, as navigation and the map read them back. If parsing fails, the
                // raw server strings are kept as they are. A latitude that fails stops the
                // longitude from being formatted too.
                lat = String.format(Locale.US, "%.6f", lat.toDouble())
            }
            if (lng != null) {
                lng = String.format(Locale.US, "%.6f", lng.toDouble())
            }
        } catch (e: Exception) {
        }
        this.latitude.text = lat
        this.longitude.text = lng
    }

    /**
     * Compares against the localized "yes" string that showApplicationDetails put in forestInside.
     * Any other text relabels the fields as nearest-forest values and keeps the distance rows as
     * they are.
     */
    private fun checkInsideForest(data: String) {
        if (data == getString(R.string.yes_text)) {
            setInsideForest()
        } else {
                forest_inside_blockLabel.text = getString(R.string.inside_forest_block)
                forestBlockInside.text = getString(R.string.no_text)
                forest_blockLabel.text = getString(R.string.nearest_forest_block)
                forest_distLabel.text = getString(R.string.dist_road_near_forest)
                crow_distLabel.text = getString(R.string.dist_near_forest)
                forest_typeLabel.text = getString(R.string.near_forest_type)
            }
        }


    /**
     * Hides both forest distance rows, since for a point inside a block they carry no meaning.
     * This overrides the visibility set by getAndShowFdDistanceRoad.
     */
    private fun setInsideForest() {
        forest_inside_blockLabel.text = getString(R.string.inside_forest_block)
        forestBlockInside.text = getString(R.string.yes_text)
        forest_blockLabel.text = getString(R.string.forest_block)
        llcrow_dist.visibility = View.GONE
        llforest_dist.visibility = View.GONE
    }

    /**
     * Always finishes this screen and opens a new ApplicationListActivity instead of returning to
     * the previous one. The toolbar's up arrow and the offline dialog both route here.
     */
    override fun onBackPressed() {
        val intent = Intent(this, ApplicationListActivity::class.java)
        finish()
        startActivity(intent)
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_left)
    }

    /**
     * Passes the displayed strings, not the raw reply. That means six-decimal coordinates,
     * three-decimal distances and possibly the "not available" text for areas. Pressing the button
     * before details load sends whatever the layout holds.
     */
    private fun callMapsActivity() {
        val intent = Intent(this, MapsActivity::class.java)
        intent.putExtra("khataNo", khata_no.text.toString())
        intent.putExtra("plot_no", plot_no.text.toString())
        intent.putExtra("district", district.text.toString())
        intent.putExtra("cd_block", cd_block.text.toString())
        intent.putExtra("gp", gp.text.toString())
        intent.putExtra("village", village.text.toString())
        intent.putExtra("tehsil", tehsil.text.toString())
        intent.putExtra("policestation", policestation.text.toString())
        intent.putExtra("thanaNo", thanaNo.text.toString())
        intent.putExtra("forest_beat", forest_beat.text.toString())
        intent.putExtra("forest_diivision", forest_diivision.text.toString())
        intent.putExtra("forest_range", forest_range.text.toString())
        intent.putExtra("forest_section", forest_section.text.toString())
        intent.putExtra("forestCircle", forestCircle.text.toString())
        intent.putExtra("forestBlock", forestBlock.text.toString())
        intent.putExtra("forestType", forestType.text.toString())
        intent.putExtra("forestBlockInside", forestBlockInside.text.toString())
        intent.putExtra("latitude", latitude.text.toString())
        intent.putExtra("longitude", longitude.text.toString())
        intent.putExtra("fbDistance", crow_dist.text.toString())
        intent.putExtra("fbRoadDistance", forest_dist.text.toString())
        intent.putExtra("policeDist", police_dist.text.toString())
        intent.putExtra("owner", owner.text.toString())
        intent.putExtra("landType", land.text.toString())
        intent.putExtra("areaHa", areaHa.text.toString())
        intent.putExtra("areaAcre", areaAcre.text.toString())
        intent.putExtra("type", 2)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Divides by 2.471 and shows three decimals, e.g. "4.942" gives "2.000". Null or unparseable
     * input shows the not_available string.
     */
    private fun checkAndFormatArea(area: String?) {
        if (area != null) {
            try {
                val areaInDouble = area.toDouble()
                var areaToShow = areaInDouble/2.471
                areaHa.text = String.format("%.3f", areaToShow)
            } catch (ex: Exception) {
                areaHa.text = getString(R.string.not_available)
            }
        } else {
            areaHa.text = getString(R.string.not_available)
        }
    }

    /**
     * Shows the value unchanged at three decimals, e.g. "1.5" gives "1.500", with the same
     * not_available fallback as checkAndFormatArea.
     */
    private fun checkAndFormatAreaAcre(area: String?) {
        if (area != null) {
            try {
                val areaInDouble = area.toDouble()
                areaAcre.text = String.format("%.3f", areaInDouble)
            } catch (ex: Exception) {
                areaAcre.text = getString(R.string.not_available)
            }
        } else {
            areaAcre.text = getString(R.string.not_available)
        }
    }
}
