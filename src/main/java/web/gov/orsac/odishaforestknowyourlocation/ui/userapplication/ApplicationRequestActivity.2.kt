package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textview.MaterialTextView
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.ApplicationRequestDetails
import web.gov.orsac.odishaforestknowyourlocation.models.ForestInfoHead
import web.gov.orsac.odishaforestknowyourlocation.models.ForestRevenueInfoHead
import web.gov.orsac.odishaforestknowyourlocation.models.GeneralResponseData
import web.gov.orsac.odishaforestknowyourlocation.network.RetrofitClient

class ApplicationRequestActivity : AppCompatActivity() {
    private var forestData: ForestInfoHead? = null
    private var revenueData: ForestRevenueInfoHead? = null

    /**
     * Collects the looked-up revenue, police and forest data together with the values shown on
     * screen into one ApplicationRequestDetails and posts it.
     */
    private fun sendData() {
        val sharedPreferences = getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        // The inside-forest flag is read back from the label text, so it is 1 only when the text
        // equals the yes string exactly; any other text, including a placeholder, sends 0.
        val isForestIn = if (findViewById<MaterialTextView>(R.id.forestBlockInside).text == getString(R.string.yes_text)) 1 else 0

        // Each field defaults to "" so that a missing revenue record sends empty strings rather
        // than leaving the variable unset; values copied from a record may still be null.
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

        // Only the first revenue record is used; any further entries are ignored.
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
            // toString() on a null thanano gives the text "null" rather than "", unlike the other
            // fields.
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
            // As with thanano, a null distance becomes the text "null".
            forestBlockDist = forestData?.post?.forestBlock?.get(0)?.distance.toString()
        }

        var psName: String? = ""
        var psCode: String? = ""

        if(revenueData?.post?.police?.isNotEmpty() == true) {
            psCode = revenueData?.post?.police?.get(0)?.psCode
            psName = revenueData?.post?.police?.get(0)?.psName
        }

        // The argument order is positional and must match the ApplicationRequestDetails
        // constructor exactly. psCode is passed twice, and the distance and time values are taken
        // from the rendered labels, so they carry whatever text the screen shows.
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

        // The loader is hidden again in both onResponse and onFailure, so every outcome of the
        // request clears it.
        showLoading()
        val call: Call<GeneralResponseData> = RetrofitClient.getInstance().postApplication(data)
        call.enqueue(object : Callback<GeneralResponseData?> {
            override fun onResponse(call: Call<GeneralResponseData?>, response: Response<GeneralResponseData?>) {
                hideLoading()
                // Only 200 and 201 count as success; any other code shows the server-error alert
                // without reading the body.
                if (response.code() != 200 && response.code() != 201) {
                    openAlertDialog(getString(R.string.server_error), getString(R.string.alert_head))
                    return
                }

                val reply = response.body()
                if (reply != null) {
                    // A null status is treated the same as false, so only an explicit true shows
                    // the success dialog that closes the screen.
                    if (reply.status == true) {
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

            override fun onFailure(call: Call<GeneralResponseData?>, t: Throwable) {
                hideLoading()
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                openAlertDialog(getString(R.string.server_error), getString(R.string.alert_head))
            }
        })
    }

    private fun showLoading() {
        var loaderIcon = findViewById<View>(R.id.progressBar)
        loaderIcon.visibility = View.VISIBLE
    }

    fun hideLoading() {
        var loaderIcon = findViewById<View>(R.id.progressBar)
        loaderIcon.visibility = View.GONE
    }

    /**
     * Both coordinates are sent as multipart/form-data text parts. The revenue lookup runs first,
     * and every outcome of it chains into getForestDataFromAPI.
     */
    private fun getDataFromAPI(lat: String, long: String) {
        val partLatitude = lat.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val partLongitude = long.toRequestBody("multipart/form-data".toMediaTypeOrNull())

        val callRevenue: Call<ForestRevenueInfoHead> = RetrofitClient.getInstance().requestForestRevenueInfo(partLatitude, partLongitude)
        callRevenue.enqueue(object : Callback<ForestRevenueInfoHead?> {
            override fun onResponse(call: Call<ForestRevenueInfoHead?>, response: Response<ForestRevenueInfoHead?>) {
                var forestLoad = false
                if (response.code() != 200 && response.code() != 201) {
                    setRevenueInfo(false)
                    setNARevenueLoc()
                    setNAPoliceLoc()
                    setNearestPoliceLoc()
                    setNAROR()
                    // Even when the revenue request fails with a non-200/201 code, the forest
                    // lookup is still started so the forest half of the screen can load.
                    intent.extras?.getString(getString(R.string.latitude_text))?.let { lat ->
                        intent.extras?.getString(getString(R.string.longitude_text))?.let { long ->
                            getForestDataFromAPI(lat, long)
                        }
                    }

                    return
                }

                val reply = response.body()
                if (reply != null) {
                    // Here status is compared with the string "1", unlike the boolean check on the
                    // submission reply.
                    if (reply.status.equals("1")) {
                        setRevenueInfo(true)
                        loadLocationData(reply)
                    }
                    else {
                        setNARevenueLoc()
                        setNAPoliceLoc()
                        setNearestPoliceLoc()
                        setNAROR()
                        // The server message is toasted only when it is non-empty.
                        reply.message?.let { if (it.isNotEmpty()) Toast.makeText(applicationContext, it, Toast.LENGTH_LONG).show() }
                        setRevenueInfo(false)
                    }

                    // The forest lookup runs after the revenue result is handled, whatever its
                    // status, so forest fields fill in even when no revenue record exists for the
                    // point.
                    intent.extras?.getString(getString(R.string.latitude_text))?.let { lat ->
                        intent.extras?.getString(getString(R.string.longitude_text))?.let { long ->
                            getForestDataFromAPI(lat, long)
                            forestLoad = true
                        }
                    }
                }

                // Only the successful branch with both coordinates present sets forestLoad; an
                // HTTP error returns earlier, so this exit dialog covers a null body or missing
                // latitude/longitude extras.
                if (!forestLoad) {
                    openAlertDialogExit(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                    setRevenueInfo(false)
                }
            }

            // A transport failure marks every revenue-derived view as not available before
            // chaining to the forest lookup, matching the HTTP-error path.
            override fun onFailure(call: Call<ForestRevenueInfoHead?>, t: Throwable) {
                setNARevenueLoc()
                setNAPoliceLoc()
                setNearestPoliceLoc()
                setNAROR()
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                // The latitude must be present for the chain to run; the longitude is then
                // asserted non-null with !!, so a missing longitude extra throws here.
                intent.extras?.getString(getString(R.string.latitude_text))?.let { lat ->
                    intent.extras?.getString(getString(R.string.longitude_text))!!.let {
                            long -> getForestDataFromAPI(lat, long)
                    }
                }

                setRevenueInfo(false)
            }
        })
    }

    /**
     * Builds a request id from the epoch time in whole seconds followed by the stored applicant
     * id, e.g. 1700000000 and "A12" give "1700000000A12". An absent id falls back to "", leaving
     * only the seconds, and two calls within the same second for one applicant give equal ids.
     */
    private fun getUniqueId(): String {
        val sharedPreferences = getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        val applicantId = sharedPreferences.getString("APPLICANT_ID", "")

        return "${System.currentTimeMillis() / 1000}${applicantId}"
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which finishes the activity with
     * a slide-out transition. Any exception while building or showing the dialog is swallowed, in
     * which case nothing is shown and the activity stays open.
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
}
