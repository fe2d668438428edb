package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.ForestInfoHead
import web.gov.orsac.odishaforestknowyourlocation.models.OtherInfoHead
import web.gov.orsac.odishaforestknowyourlocation.network.RetrofitClient

/**
 * Looks up forest data for a coordinate and then, only when that lookup reports status "1", looks
 * up other location data for the same coordinate.
 */
class ApplicationRequestActivity : AppCompatActivity() {

    private var revenueInfo: Boolean = false

    private fun getForestDataFromAPI(latitude: String, longitude: String) {
        // Both coordinates are sent as plain string parts of a multipart request, exactly as
        // passed in.
        val lat = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), latitude)
        val log = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), longitude)

        val retrofitJSONs = RetrofitClient.getInstance().requestForestInfo(lat, log)
        val callIntegration = retrofitJSONs
        callIntegration.enqueue(object : Callback<ForestInfoHead> {
            // A network failure leaves btnApprove as it was and does not set NA fields, unlike a
            // rejected or non-2xx reply.
            override fun onFailure(call: Call<ForestInfoHead>, t: Throwable) {
                hideLoading()
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                showExitOrAlert(getString(R.string.forest_loc_error))
            }

            override fun onResponse(
                call: Call<ForestInfoHead>,
                response: Response<ForestInfoHead>
            ) {
                // Only 200 and 201 count as success; any other code marks the forest fields NA and
                // disables approval.
                if (response.code() == 200 || response.code() == 201) {
                    val from_retrofit = response.body()
                    if (from_retrofit != null) {
                        // Status is compared as text and case-sensitively; any value other than
                        // "1" is treated as a rejected location.
                        if (from_retrofit.status.equals("1", false)) {
                            // Collect data
                            forestlocationData(from_retrofit)

                            // delete data
                            deleteLocalData()


                            hideLoading()

                            // Distances are requested here only when isGoogleClosed() holds, both
                            // after a success and after a non-2xx reply.
                            if (isGoogleClosed()) {
                                getGoogleDistances()
                            }


                            // Runs only after forest data was accepted, so other info is never
                            // requested for a location the forest lookup rejected.
                            getOtherDataFromAPI(latitude, longitude)
                        } else {
                            // set NA
                            setNAForestLoc()


                            hideLoading()

                            if (from_retrofit.message != null && from_retrofit.message!!.isNotEmpty()) {
                                showExitOrAlert(from_retrofit.message!!)
                            } else {
                                showExitOrAlert(getString(R.string.forest_loc_error))
                            }

                            // Approval stays disabled whenever forest data could not be used, so a
                            // request cannot go ahead without it.
                            val btnApprove = findViewById<Button>(R.id.btnApprove)
                            btnApprove.isEnabled = false
                        }
                    } else {
                        openAlertDialogExit(
                            getString(R.string.something_went_wrong),
                            getString(R.string.alert_head)
                        )

                        val btnApprove = findViewById<Button>(R.id.btnApprove)
                        btnApprove.isEnabled = false
                    }

                } else {
                    if (isGoogleClosed()) {
                        getGoogleDistances()
                    }

                    hideLoading()

                    val btnApprove = findViewById<Button>(R.id.btnApprove)
                    btnApprove.isEnabled = false

                    // set NA
                    setNAForestLoc()
                    showExitOrAlert(getString(R.string.forest_loc_error))
                }
            }
        })
    }

    /**
     * Failures here only mark other fields NA and hide loading; they never disable approval or
     * show an alert, except onFailure, which does alert.
     */
    private fun getOtherDataFromAPI(latitude: String, longitude: String) {
        // Loading is shown again because the forest lookup hid it before this call started.
        showLoading()
        val lat = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), latitude)
        val log = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), longitude)

        val retrofitJSONs = RetrofitClient.getInstance().requestGetOtherInfo(lat, log)
        val callIntegration = retrofitJSONs
        callIntegration.enqueue(object : Callback<OtherInfoHead> {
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
                    val from_retrofit = response.body()
                    if (from_retrofit != null) {
                        if (from_retrofit.status.equals("1", false)) {
                            // Collect data
                            otherlocationData(from_retrofit)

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
        // With revenueInfo true the alert leaves the user on the screen; with false the dialog
        // closes it.
        when (revenueInfo) {
            false -> {
                openAlertDialogExit(message, getString(R.string.alert_head))
            }

            else -> {
                openAlertDialog(message, getString(R.string.alert_head))
            }
        }
    }
}
