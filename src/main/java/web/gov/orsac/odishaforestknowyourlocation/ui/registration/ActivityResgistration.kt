/*
 * Collects a user's registration details from a form, checks the required fields in a fixed order,
 * and sends them to a remote registration service. A tap on the register button runs
 * checkMandatoryFields, which stops at the first failing rule and shows an alert. Once every rule
 * passes, it launches getInternetData on uiScope, which checks connectivity off the main thread
 * and then calls requestRegistration back on the main thread. requestRegistration reads the
 * spinner choices, builds the request and enqueues an asynchronous call whose callback picks a
 * success, server-error or generic-failure dialog. showLoading and hideLoading bracket this work,
 * and the district spinner's listener keeps districtId current, starting from the placeholder
 * "-1".
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.registration

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_registration.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.CMGIDistrictMaster
import web.gov.orsac.odishaforestknowyourlocation.models.GeneralResponseData
import web.gov.orsac.odishaforestknowyourlocation.models.RegistrationRequestData
import web.gov.orsac.odishaforestknowyourlocation.network.RetrofitClient
import web.gov.orsac.odishaforestknowyourlocation.utils.CommonUtilities
import web.gov.orsac.odishaforestknowyourlocation.utils.SpinnAdapter

class ActivityResgistration : AppCompatActivity(), View.OnClickListener {

    lateinit var genderAdapter: ArrayAdapter<String>
    lateinit var relStatusAdapter: ArrayAdapter<String>
    lateinit var districtAdapter: SpinnAdapter
    /**
     * Filled only inside requestRegistration from the gender spinner, and set to an empty string
     * when the chosen entry reads "Select".
     */
    var gender: String = ""
    var relStatus: String = ""
    /**
     * The sentinel "-1" means no real district is chosen. checkMandatoryFields refuses to submit
     * while it holds this value, and the district spinner's listener overwrites it with the chosen
     * entry's id.
     */
    var districtId: String = "-1"

    /**
     * Backing list for the district spinner. The placeholder entry is added first, so spinner
     * position 0 maps to id "-1".
     */
    var cmgiDistrictMaster = ArrayList<CMGIDistrictMaster>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar's up arrow goes through onBackPressed, so the slide-out transition defined
        // there plays here as well.
        toolbar.setNavigationOnClickListener { onBackPressed() }
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops a pending getInternetData coroutine, so it cannot reach the
        // views after the activity is destroyed.
        uiScope.cancel()
    }


    /**
     * Wires the form: initial focus, the click handler, the gender and marital-status adapters,
     * and then the district list. Each adapter is attached before setSelection, so position 0
     * exists when it is selected.
     */
    private fun init() {

        firstName.requestFocus()
        btnRegister.setOnClickListener(this)
        versionText.text = getString(R.string.version_text, "1.6.6")
        genderAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.array_gender)
        )
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        relStatusAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.array_maretial_status)
        )
        relStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerGender.setAdapter(genderAdapter)
        relationStatus.setAdapter(relStatusAdapter)
        // Both spinners start at their first entry. If that entry reads "Select",
        // requestRegistration sends an empty string for that field.
        spinnerGender.setSelection(0)
        relationStatus.setSelection(0)
        populateCMGIMasterData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only btnRegister is registered with this listener here, so any other id falls
            // through and nothing happens.
            R.id.btnRegister -> checkMandatoryFields()
        }

    }

    /**
     * The when branches are tested top to bottom, and only the first failing rule is reported. For
     * example, a blank first name together with a 5-digit mobile number shows only the first-name
     * alert. Passing every branch is the only path that starts the network work.
     */
    private fun checkMandatoryFields() {

        when {

            firstName.text.length < 1 -> {
                showError(firstName)
                openAlertDialog(
                    getString(R.string.first_name_blank),
                    getString(R.string.alert_head)
                )
            }

            surname.text.length < 1 -> {
                showError(surname)
                openAlertDialog(
                    getString(R.string.surname_blank),
                    getString(R.string.alert_head)
                )
            }

            // Only the length is checked: 9 characters fail and 10 or more pass. The characters
            // themselves are not validated here.
            mobileNumber.text.length < 10 -> {
                showError(mobileNumber)
                openAlertDialog(
                    getString(R.string.mobile_number_blank),
                    getString(R.string.alert_head)
                )
            }


            permanentAddress.text.length < 1 -> {
                showError(permanentAddress)
                openAlertDialog(
                    getString(R.string.address_blank),
                    getString(R.string.alert_head)
                )
            }

            pinCode.text.length < 1 -> {
                showError(pinCode)
                openAlertDialog(
                    getString(R.string.pincode_blank),
                    getString(R.string.alert_head)
                )
            }

            // The parent names form an either-or rule: the alert appears only when both fields are
            // empty, and focus then goes to the father's field.
            fathersName.text.length < 1 && mothersName.text.length < 1 -> {
                showError(fathersName)
                openAlertDialog(
                    getString(R.string.father_mother_blank),
                    getString(R.string.alert_head)
                )
            }

            // The district has no EditText, so no focus is moved. Its value comes from the spinner
            // listener set in populateCMGIMasterData.
            districtId == "-1" -> {
                openAlertDialog(
                    getString(R.string.district_blank),
                    getString(R.string.alert_head)
                )
            }

            else -> {
                // The coroutine runs on the Main-bound uiScope, and getInternetData switches
                // dispatchers itself for the connectivity check.
                uiScope.launch { getInternetData(applicationContext) }
            }

        }
    }


    /**
     * Marks a failed field only by moving focus to it; no error text is set on the field.
     */
    private fun showError(field: EditText) {
        field.requestFocus()
    }

    open override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so the slide-out animation applies to the closing
        // screen.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right)

    }

    /**
     * The dialog cannot be cancelled, so the user must press OK. OK only dismisses it, which
     * leaves the form open for correction.
     */
    private fun openAlertDialog(messageText: String, titleText: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->

                dialog.dismiss()
            }
        val alert = builder.create()
        alert.setTitle(titleText)
        alert.show()


    }

    /**
     * Same dialog shape, but OK closes the screen. It is used for each outcome where the server
     * returned a status.
     */
    private fun openAlertDialogExit(messageText: String, titleText: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { _, _ ->

                finish()
                onBackPressed()
            }
        val alert = builder.create()
        alert.setTitle(titleText)
        alert.show()


    }


    /**
     * Reads views and toggles the progress bar, so it must run on the main thread. getInternetData
     * calls it inside Dispatchers.Main.
     */
    internal fun requestRegistration() {
        gender = spinnerGender.getItemAtPosition(spinnerGender.selectedItemPosition).toString()
        relStatus = relationStatus.getItemAtPosition(relationStatus.selectedItemPosition).toString()

        // The placeholder comparison ignores case, so "select" or "SELECT" also become empty
        // strings.
        if (gender.equals("Select", ignoreCase = true)) gender = ""
        if (relStatus.equals("Select", ignoreCase = true)) relStatus = ""

        // The arguments are positional, so their order must match the RegistrationRequestData
        // constructor. The literals "1" and 3 are the same for every request.
        val requestData = RegistrationRequestData(
            firstName.text.toString(),
            middleName.text.toString(),
            surname.text.toString(),
            fathersName.text.toString(),
            mothersName.text.toString(),
            permanentAddress.text.toString(),
            mobileNumber.text.toString(),
            emailId.text.toString(),
            gender,
            relStatus,
            orgName.text.toString(),
            "1",
            3,
            districtId,
            pinCode.text.toString()
        )

        showLoading()
        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callbacks on
        // the main thread, so the views can be updated directly.
        RetrofitClient.getInstance().registerUser(requestData)
            .enqueue(object : Callback<GeneralResponseData> {
                // Reached on a network or conversion failure: the form is re-enabled and the
                // throwable's message is shown in a long toast.
                override fun onFailure(call: Call<GeneralResponseData>, t: Throwable) {
                    hideLoading()
                    Toast.makeText(
                        applicationContext,
                        t.message,
                        Toast.LENGTH_LONG
                    ).show()

                }

                override fun onResponse(
                    call: Call<GeneralResponseData>,
                    response: Response<GeneralResponseData>
                ) {
                    // The nested lets separate the outcomes. A missing body or a missing status
                    // falls to the generic alert, which keeps the screen open, while any status
                    // present leads to an exiting dialog.
                    response.body()?.let { data ->

                        data.status?.let { status ->
                            hideLoading()
                            if (status) {
                                openAlertDialogExit(
                                    getString(R.string.registration_success),
                                    getString(R.string.ok_alert)
                                )
                            } else {
                                // When error_message is null, no dialog appears, although the
                                // loader has already been hidden above.
                                data.error_message?.let {
                                    // An empty server message is replaced by the generic text; for
                                    // example, an error_message of "" shows something_went_wrong.
                                    if (it.length > 0) {
                                        openAlertDialogExit(
                                            it,
                                            getString(R.string.alert_head)
                                        )
                                    } else {
                                        openAlertDialogExit(
                                            getString(R.string.something_went_wrong),
                                            getString(R.string.alert_head)
                                        )
                                    }
                                }
                            }
                        } ?: run {
                            hideLoading()
                            openAlertDialog(
                                getString(R.string.something_went_wrong),
                                getString(R.string.alert_head)
                            )
                        }

                    } ?: run {
                        hideLoading()
                        openAlertDialog(
                            getString(R.string.something_went_wrong),
                            getString(R.string.alert_head)
                        )
                    }


                }
            })


    }


    /**
     * The district list is fixed in code rather than fetched. Each entry pairs a string id with a
     * display name, and the ids run from "1" upward after the "-1" placeholder.
     */
    private fun populateCMGIMasterData() {
        cmgiDistrictMaster.add(CMGIDistrictMaster("-1", "Select District"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("1", "Cuttack"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("2", "Jajpur"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("3", "Jagatsinghpur"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("4", "Kendrapara"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("5", "Balasore"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("6", "Bhadrak"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("7", "Puri"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("8", "Khurda"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("9", "Nayagarh"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("10", "Mayurbhanj"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("11", "Dhenkanal"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("12", "Angul"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("13", "Bolangir"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("14", "Subarnapur"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("15", "Sambalpur"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("16", "Bargarh"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("17", "Keonjhar"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("18", "Sundargarh"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("19", "Jharsuguda"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("20", "Deogarh"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("21", "Kalhandi"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("22", "Nuapara"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("23", "Ganjam"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("24", "Gajapati"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("25", "Koraput"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("26", "Malkanagiri"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("27", "Rayagada"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("28", "Nawrangpur"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("29", "Kandhamal"))
        cmgiDistrictMaster.add(CMGIDistrictMaster("30", "Boudh"))

        // SpinnAdapter receives the same list instance, so getItem(position) returns entries in
        // the order they were added above.
        districtAdapter = SpinnAdapter(
            this, android.R.layout.simple_spinner_dropdown_item,
            cmgiDistrictMaster
        )

        spinnerDistrict.setAdapter(districtAdapter)

        spinnerDistrict.setOnItemSelectedListener(object :
            android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: android.widget.AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // If getItem returns null, districtId keeps its previous value. Choosing position
                // 0 sets it back to "-1", which blocks submission again.
                districtAdapter.getItem(position)?.let {
                    districtId = it.districtId.toString()
                }
            }

            override fun onNothingSelected(adapterView: android.widget.AdapterView<*>?) {

            }

        })
    }

    /**
     * While the loader is visible, the register button is disabled, so another tap cannot start a
     * second submission.
     */
    fun showLoading() {
        progressBar.visibility = View.VISIBLE
        btnRegister.isEnabled = false

    }

    fun hideLoading() {
        progressBar.visibility = View.GONE
        btnRegister.isEnabled = true
    }

    /**
     * Shows the loader on the main thread, then runs the connectivity check on
     * Dispatchers.Default. It switches back to Main for either outcome, because both branches
     * touch views.
     */
    private suspend fun getInternetData(context: Context) {

        showLoading()

        withContext(Dispatchers.Default) {

            if (CommonUtilities.hasInternetConnected(context)) {
                withContext(Dispatchers.Main) {
                    requestRegistration()
                }
            } else {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    // On the offline path the loader is hidden first, so the form is usable again
                    // once the alert is dismissed.
                    openAlertOffline(getString(R.string.offlineLogin))
                }
            }
        }
    }

    /**
     * A dismiss-only dialog with a fixed "Offline" title. The form stays open so the user can
     * retry after reconnecting.
     */
    internal fun openAlertOffline(messageText: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->

                dialog.dismiss()
            }
        val alert = builder.create()
        alert.setTitle("Offline")
        alert.show()
    }

    /**
     * Scope bound to the Main dispatcher, which view updates in getInternetData rely on; it is
     * cancelled when the activity is destroyed.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)
}
