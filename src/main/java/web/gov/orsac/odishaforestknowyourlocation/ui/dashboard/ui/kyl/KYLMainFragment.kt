/*
 * Lets the user enter a point as degrees, minutes and seconds and then send it to a request
 * screen, to turn-by-turn navigation or to a map view. The point can be typed, filled from the
 * device GPS, or filled from a village picked through a chain of server lists. Location updates go
 * to onLocationChanged, which only stores the latest fix; the GPS button copies that fix into the
 * six fields through displayLatData and displayLonData. The picker chain runs district, block, GP,
 * village, then village location: each Retrofit response builds a SpinnerDialog, a pick maps back
 * into the stored response to start the next call, and reopening a level resets every level below
 * it. The three action buttons share one emptiness check and one parse that rebuilds decimal
 * degrees from the fields, and the district load starts once the view exists, after a connectivity
 * check.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.kyl

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import `in`.galaxyofandroid.spinerdialog.SpinnerDialog

import kotlinx.android.synthetic.main.activity_kyl.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.abs

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.BlockHead
import web.gov.orsac.odishaforestknowyourlocation.models.DistrictMasterHead
import web.gov.orsac.odishaforestknowyourlocation.models.GPHead
import web.gov.orsac.odishaforestknowyourlocation.models.VillageHead
import web.gov.orsac.odishaforestknowyourlocation.models.VillageLocationHead
import web.gov.orsac.odishaforestknowyourlocation.network.RetrofitClient
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.home.HomeViewModel
import web.gov.orsac.odishaforestknowyourlocation.ui.maps.MapsActivity
import web.gov.orsac.odishaforestknowyourlocation.ui.userapplication.ApplicationRequestActivity
import web.gov.orsac.odishaforestknowyourlocation.utils.CommonUtilities
import web.gov.orsac.odishaforestknowyourlocation.utils.OnBackPressed

/**
 * Acts as its own LocationListener, registered in onResume and removed in onPause and onDestroy,
 * and as the OnBackPressed handler, which asks before finishing the hosting activity.
 */
class KYLMainFragment : Fragment(), LocationListener, OnBackPressed {

    private var homeViewModel: HomeViewModel? = null
    /**
     * Latest GPS fix in decimal degrees; both stay 0.0 until the first update arrives, and the GPS
     * button reads that value as no fix yet.
     */
    var latGPS: Double = 0.0
    var lonGPS: Double = 0.0
    /**
     * Altitude of the latest fix, in metres as Location reports it; it reaches selAltitude only
     * when the GPS button fills the fields.
     */
    var altitude: Double = 0.0
    var locationManager: LocationManager? = null
    /**
     * Request code passed with the location permission request in getLocation.
     */
    var MY_PERMISSIONS_REQUEST_LOCATION: Int = 100
    /**
     * Each Data field keeps the last successful response of its level so that a picker position
     * can be turned back into that entry's code or id, while each Items list holds only the names
     * shown in the picker.
     */
    private var districtData: DistrictMasterHead? = null
    private var districtItems: ArrayList<String> = ArrayList()
    private var blockData: BlockHead? = null
    private var blockItems: ArrayList<String> = ArrayList()
    private var gpData: GPHead? = null
    private var gpItems: ArrayList<String> = ArrayList()
    private var villageData: VillageHead? = null
    private var villageItems: ArrayList<String> = ArrayList()
    /**
     * This scope is cancelled in onDestroy; the picker callbacks check for the view themselves.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)
    /**
     * Altitude text sent with a details request: the GPS fill sets it to two decimals, and any
     * change to the coordinate fields sets it back to the not-available text.
     */
    private var selAltitude: String = "Not Available"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The ViewModel is scoped to this fragment, so it lives as long as the fragment does.
        homeViewModel =
            ViewModelProviders.of(this).get(HomeViewModel::class.java)
        return inflater.inflate(R.layout.activity_kyl, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Adds the underline flag to the header's existing paint flags instead of replacing them.
        locationHeader.paintFlags = locationHeader.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // Makes all six entry rows visible and all six coordinate fields focusable before the
        // listeners below are attached.
        showEntryLayoutDDMMSS()
        setLayoutFocusable()
        // Any change to the fields, a hand edit included, drops the altitude of an earlier GPS fill.
        listOf(latitudeDegree, latitudeMin, latitudeSec, longitudeDeg, longitudeMin, longitudeSec).forEach {
            it.doAfterTextChanged { selAltitude = getString(R.string.not_available) }
        }
        // All three action buttons check in the same order: an empty latitude degree field alerts
        // and takes focus first, then an empty longitude degree field; minute and second fields
        // may stay empty.
        requireView().findViewById<Button>(R.id.btnRequestDetails).setOnClickListener {
            if (latitudeDegree.text.toString().isNotEmpty()) {
                if (longitudeDeg.text.toString().isNotEmpty()) {
                    // A field holding only a sign or a point is no number: the same alert as empty.
                    try {
                        sendLocationData()
                    } catch (e: NumberFormatException) {
                        openAlertDialog(getString(R.string.location_entry_required), getString(R.string.alert_head))
                    }
                } else {
                    val strMessage: String = getString(R.string.location_entry_required)
                    openAlertDialog(strMessage, getString(R.string.alert_head))
                    longitudeDeg.requestFocus()
                }
            } else {
                val strMessage: String = getString(R.string.location_entry_required)
                openAlertDialog(strMessage, getString(R.string.alert_head))
                latitudeDegree.requestFocus()
            }
        }

        requireView().findViewById<Button>(R.id.btnGPS).setOnClickListener{
            // Zero means no fix has arrived yet, so the fill runs only when both stored
            // coordinates are above zero; otherwise an alert reports that no location is
            // available.
            if (latGPS > 0 && lonGPS > 0) {
                // Filling the fields fires the text listeners, which reset selAltitude, so the
                // altitude must be written after both display calls or it would be lost at once.
                // Example: an altitude of 42.567 is kept as "42.57".
                displayLatData(latGPS)
                displayLonData(lonGPS)
                selAltitude = String.format("%.2f", altitude)

            } else {
                openAlertDialog(getString(R.string.location_not_available),getString(R.string.alert_head))
            }
        }

        requireView().findViewById<Button>(R.id.btnNavigateTo).setOnClickListener{
            if (latitudeDegree.text.toString().isNotEmpty()) {
                if (longitudeDeg.text.toString().isNotEmpty()) {
                    try {
                        sendLocationDataNav()
                    } catch (e: NumberFormatException) {
                        openAlertDialog(getString(R.string.navigation_loc_na), getString(R.string.alert_head))
                    }
                } else {
                    val strMessage: String = getString(R.string.navigation_loc_na)
                    openAlertDialog(strMessage, getString(R.string.alert_head))
                    longitudeDeg.requestFocus()
                }
            } else {
                val strMessage: String = getString(R.string.navigation_loc_na)
                openAlertDialog(strMessage, getString(R.string.alert_head))
                latitudeDegree.requestFocus()
            }
        }

        requireView().findViewById<Button>(R.id.btnViewOnMap).setOnClickListener{
            if (latitudeDegree.text.toString().isNotEmpty()) {
                if (longitudeDeg.text.toString().isNotEmpty()) {
                    try {
                        callMapData()
                    } catch (e: NumberFormatException) {
                        openAlertDialog(getString(R.string.view_loc_na), getString(R.string.alert_head))
                    }
                } else {
                    val strMessage: String = getString(R.string.view_loc_na)
                    openAlertDialog(strMessage, getString(R.string.alert_head))
                    longitudeDeg.requestFocus()
                }
            } else {
                val strMessage: String = getString(R.string.view_loc_na)
                openAlertDialog(strMessage, getString(R.string.alert_head))
                latitudeDegree.requestFocus()
            }
        }
        // Runs on the main dispatcher; getInternetData moves only the connectivity check off the
        // main thread.
        uiScope.launch {
            getInternetData()
        }
    }

    /**
     * Shows a custom search dialog whose button opens MapsActivity with the typed text under
     * "maplink" and type "2", where callMapData sends coordinates with type 1. Without an activity
     * no dialog is built or shown.
     */
    fun showDialogBox(){
        val inflater = LayoutInflater.from(requireActivity())
        val promptsView = inflater.inflate(R.layout.search_custom_layout, null)
        val actionYes = promptsView.findViewById<Button>(R.id.btn_yes)
        val etSearch = promptsView.findViewById<EditText>(R.id.EtSearch)
        val alertDialogBuilder =
            if (activity == null) null else AlertDialog.Builder(activity!!).setView(promptsView)
        // create alert dialog
        val alertDialog = alertDialogBuilder?.show()
        actionYes.setOnClickListener {
            val intent = Intent(requireActivity(), MapsActivity::class.java)
            intent.putExtra("maplink", etSearch.text.toString())
            intent.putExtra("type", "2")
            startActivity(intent)
            if(activity!=null){
                activity!!.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
            // The dialog is closed from the same click, after the new activity has started and its
            // transition is set.
            alertDialog?.dismiss()
        }
    }

    private fun sendLocationData() {
        // Degrees are required, while blank minute and second fields count as zero. Example: 20,
        // 17, 45 gives 20 + 17/60 + 45/3600 = 20.29583. A non-numeric entry throws
        // NumberFormatException here, which the click handler turns into an alert. Minutes and
        // seconds are always added, so a negative degree entry moves toward zero rather than
        // further south or west.
        var lat = latitudeDegree.text.toString().toDouble()
        if (latitudeMin.text.toString().isNotEmpty()) {
            lat += latitudeMin.text.toString().toDouble() / 60
        }
        if (latitudeSec.text.toString().isNotEmpty()) {
            lat += latitudeSec.text.toString().toDouble() / 3600
        }

        var lon = longitudeDeg.text.toString().toDouble()
        if (longitudeMin.text.toString().isNotEmpty()) {
            lon += longitudeMin.text.toString().toDouble() / 60
        }
        if (longitudeSec.text.toString().isNotEmpty()) {
            lon += longitudeSec.text.toString().toDouble() / 3600
        }
        // Both coordinates travel as Double.toString text, together with type 1 and the altitude
        // text; the extra keys come from string resources.
        val intent = Intent(requireActivity(), ApplicationRequestActivity::class.java)
        intent.putExtra(getString(R.string.type_text), 1)
        intent.putExtra(getString(R.string.latitude_text), lat.toString())
        intent.putExtra(getString(R.string.longitude_text), lon.toString())
        intent.putExtra("altitude", selAltitude)
        // The transition is overridden after startActivity, as on the map paths, so it applies.
        startActivity(intent)
        if(activity!=null){
            activity!!.overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation)
        }
    }

    /**
     * Rebuilds decimal degrees exactly as sendLocationData does, then hands the values to
     * navigateTo instead of starting a screen of this app.
     */
    private fun sendLocationDataNav() {
        var lat = latitudeDegree.text.toString().toDouble()
        if(latitudeMin.text.toString().isNotEmpty()) {
            lat += latitudeMin.text.toString().toDouble() / 60
        }
        if(latitudeSec.text.toString().isNotEmpty()) {
            lat += latitudeSec.text.toString().toDouble() / 3600
        }

        var lon = longitudeDeg.text.toString().toDouble()
        if(longitudeMin.text.toString().isNotEmpty()) {
            lon += longitudeMin.text.toString().toDouble() / 60
        }
        if(longitudeSec.text.toString().isNotEmpty()) {
            lon += longitudeSec.text.toString().toDouble() / 3600
        }

        // Only failures from the navigation launch are caught here; a parse failure in the sums
        // above is caught by the click handler.
        try {
            navigateTo(lat, lon)
        }catch (e:Exception){
            e.printStackTrace()
            openAlertDialog("Navigation not supported!! Please try again later!!", getString(R.string.alert_head))
        }
    }

    /**
     * Same parse a third time; the result goes to MapsActivity as text with type 1 under the
     * literal keys "latitude" and "longitude", not the resource keys used for the request screen.
     */
    private fun callMapData() {
        var lat = latitudeDegree.text.toString().toDouble()
        if(latitudeMin.text.toString().isNotEmpty()) {
            lat += latitudeMin.text.toString().toDouble() / 60
        }
        if(latitudeSec.text.toString().isNotEmpty()) {
            lat += latitudeSec.text.toString().toDouble() / 3600
        }

        var lon = longitudeDeg.text.toString().toDouble()
        if(longitudeMin.text.toString().isNotEmpty()) {
            lon += longitudeMin.text.toString().toDouble() / 60
        }
        if(longitudeSec.text.toString().isNotEmpty()) {
            lon += longitudeSec.text.toString().toDouble() / 3600
        }

        val intent = Intent(requireActivity(), MapsActivity::class.java)
        intent.putExtra("type", 1)
        intent.putExtra("latitude", lat.toString())
        intent.putExtra("longitude", lon.toString())
        startActivity(intent)
        if (activity != null) {
            activity!!.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    private fun navigateTo(lat:Double, lon:Double){
        // Builds a navigation URI from the decimal values; latitude 20.5 and longitude 85.8 give
        // google.navigation:q=20.5,85.8.
        val gmmIntentUri = Uri.parse("google.navigation:q=$lat,$lon")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Tying the intent to the Google Maps package means no other installed app can handle it.
        mapIntent.setPackage("com.google.android.apps.maps")

        // resolveActivity returns null when no installed activity matches the intent, so the toast
        // replaces a launch that would otherwise throw ActivityNotFoundException.
        if (activity?.let { mapIntent.resolveActivity(it.packageManager) } != null)
        {
            startActivity(mapIntent)
        }
        else{
            Toast.makeText(requireActivity(), "Navigational Tool not installed!! Please install google maps to navigate!!", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Reads the text as a bracketed pair with longitude first: "[85.8,20.3]" gives "20.3", the
     * second value before the closing bracket. Text without a "[" or without a comma after it
     * makes an index fail, and the result is then the empty string.
     */
    private fun splitLatitudeLocationData(location:String):String{
        return try {
            location.split("[")[1].split(",")[1].split("]")[0]
        }catch (e:Exception){
            ""
        }
    }

    /**
     * Takes the first value after the first "[": "[85.8,20.3]" gives "85.8". Only text with no "["
     * fails here, returning an empty string that the caller's parse then rejects.
     */
    private fun splitLongitudeLocationData(location:String):String{
        return try {
            location.split("[")[1].split(",")[0]
        }catch (e:Exception){
            ""
        }
    }


    /**
     * Sets all six entry rows visible from code, whatever the layout declares.
     */
    private fun showEntryLayoutDDMMSS() {
        requireView().findViewById<LinearLayout>(R.id.llRow2).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llRow3).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llRow5).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llRow6).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llRow4).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llRow1).visibility = View.VISIBLE
    }

    /**
     * Sets both focus flags on every field, since a view takes focus by touch only when it is
     * focusable as well.
     */
    private fun setLayoutFocusable() {
        requireView().findViewById<EditText>(R.id.latitudeDegree).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.latitudeDegree).isFocusable = true
        requireView().findViewById<EditText>(R.id.longitudeDeg).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.longitudeDeg).isFocusable = true
        requireView().findViewById<EditText>(R.id.latitudeMin).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.latitudeMin).isFocusable = true
        requireView().findViewById<EditText>(R.id.latitudeSec).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.latitudeSec).isFocusable = true
        requireView().findViewById<EditText>(R.id.longitudeMin).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.longitudeMin).isFocusable = true
        requireView().findViewById<EditText>(R.id.longitudeSec).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.longitudeSec).isFocusable = true
    }

    /**
     * Clears all six fields and puts the four picker labels back to their prompts; the cleared
     * fields also fire the listeners that reset selAltitude. Unlike the reset methods, it leaves
     * the enabled state of the picker buttons as it is.
     */
    private fun removeData() {
        latitudeDegree.text.clear()
        longitudeDeg.text.clear()
        longitudeMin.text.clear()
        longitudeSec.text.clear()
        latitudeMin.text.clear()
        latitudeSec.text.clear()
        btnDistrict.text = getString(R.string.select_district)
        btnGP.text = getString(R.string.select_gp)
        btnVillage.text = getString(R.string.select_village)
        btnBlock.text = getString(R.string.select_cd_block)
    }

    /**
     * Starts a fresh name list on each call so names from an earlier response do not carry over;
     * the picker's position is later used to index districtList of the same stored response.
     */
    private fun setUpDistrict(data: DistrictMasterHead) {
        districtData = data
        districtItems = ArrayList()
        data.post?.districtList?.forEach {
            it.districtName?.let { item ->
                districtItems.add(item)
            }
        }
        // The dialog is built from the list as it stands now, so each successful load creates a
        // new picker.
        val dialog = SpinnerDialog(
            requireActivity(),
            districtItems,
            "Select District",
            R.style.DialogAnimations_SmileWindow,
            "Close"
        );// With 	Animation

        dialog.setCancellable(true)
        dialog.setShowKeyboard(false)
        // A pick starts the block load before the label shows the chosen name.
        dialog.bindOnSpinerListener { item, position ->
            getSelectedDistrict(position)
            btnDistrict.text = item.toString()
        }
        // Opening the district picker first resets and disables block, GP and village, so no lower
        // level keeps a choice that belongs to another district.
        btnDistrict.setOnClickListener {
            resetBlockSelection()
            dialog.showSpinerDialog()
        }
    }

    private fun getSelectedDistrict(position: Int) {
        // Any null along the chain stops the cascade quietly: no block request is made and the
        // spinner is not shown.
        districtData?.post?.districtList?.get(position)?.districtCode?.let {
            selectBlock(it)
        }
    }

    private fun selectBlock(distId: String) {
        // The spinner stays up until a block callback hides it.
        showLoading()
        getBlockDataFromAPI(distId)
    }

    /**
     * Resets cascade downward: block resets GP and GP resets village, so each reset leaves every
     * lower level disabled and showing its prompt.
     */
    private fun resetVillageSelection() {
        btnVillage.isEnabled = false
        btnVillage.text = getString(R.string.select_village)
    }

    private fun resetGPSelection() {
        btnGP.isEnabled = false
        btnGP.text = getString(R.string.select_gp)
        resetVillageSelection()
    }

    /**
     * Public, unlike the other two resets; it disables all three lower pickers at once.
     */
    fun resetBlockSelection() {
        btnBlock.isEnabled = false
        btnBlock.text = getString(R.string.select_cd_block)
        resetGPSelection()
    }

    /**
     * A single spinner is shared by every load; each callback hides it whatever the outcome.
     */
    fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    /**
     * Only stores the fix and shows nothing, since the fields change only on the GPS button; with
     * the request in getLocation, updates come from GPS with a minimum time of 3000 ms and no
     * minimum distance.
     */
    override fun onLocationChanged(location: Location) {
        latGPS = location.latitude
        lonGPS = location.longitude
        altitude = location.altitude
    }

    /**
     * Back does not leave at once; it opens the exit confirmation.
     */
    override fun onBackPressed() {
        val message = getString(R.string.logout_text)
        val title = getString(R.string.exit_head)
        openExitDialog(message,title)
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it: proceed dismisses it and
     * finishes the hosting activity, while cancel only dismisses. With no activity no dialog is
     * built.
     */
    private fun openExitDialog(messageText:String,titleText:String){
        //builder class for dialog box
        val alertDialogBuilder =
            if (activity == null) null else AlertDialog.Builder(activity!!)
        val alertDialog = alertDialogBuilder?.setMessage(messageText)?.setCancelable(false)
            ?.setPositiveButton(getString(R.string.proceed_text)) { dialog, _ ->
                dialog.dismiss()
                activity?.finish()
            }?.setNegativeButton(getString(R.string.cancel_text)) { dialog, _ ->
                dialog.dismiss()
            }?.create()
        alertDialog?.setTitle(titleText)
        alertDialog?.show()
    }

    /**
     * Single-button alert used for every validation message; it cannot be cancelled either, and it
     * is skipped when there is no activity.
     */
    private fun openAlertDialog(messageText: String,titleText: String) {

        val alertDialogBuilder =
            if (activity == null) null else AlertDialog.Builder(activity!!)
        val alertDialog = alertDialogBuilder?.setMessage(messageText)?.setCancelable(false)
            ?.setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->
                dialog.dismiss()
            }?.create()
        alertDialog?.setTitle(titleText)
        alertDialog?.show()
    }

    /**
     * Paired with onResume: updates stop while the screen is hidden, and on return registration
     * runs again along with its permission and GPS checks.
     */
    override fun onPause() {
        super.onPause()
        locationManager?.removeUpdates(this)
    }

    /**
     * Each resume runs getLocation again, so a permission granted or GPS switched on meanwhile
     * takes effect on return.
     */
    override fun onResume() {
        super.onResume()
        getLocation()
    }

    /**
     * Needs both coarse and fine location granted before it registers; the request below asks for
     * both permissions at once under the code held in MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private fun getLocation() {
        locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (activity?.let {
                ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            } !=
            PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
            } else {
                if (activity != null) {
                    ActivityCompat.requestPermissions(
                        activity!!,
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ),
                        MY_PERMISSIONS_REQUEST_LOCATION
                    )
                }
            }
        } else {
            locationManager?.let {
                when {
                    // Updates come only from the GPS provider, at most every 3000 ms and with a
                    // minimum distance of 0, so each update is delivered even without movement.
                    it.isProviderEnabled(LocationManager.GPS_PROVIDER) -> it.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        3000L,
                        0f,
                        this
                    )
                    else -> {
                        // With GPS switched off, the dialog's OK opens the system location
                        // settings screen instead of registering for updates.
                        val builder: android.app.AlertDialog.Builder =
                            android.app.AlertDialog.Builder(requireActivity())
                        builder.setMessage("Please enable GPS service to find current location.Please click OK to go to location services settings to let you do so.")
                            .setPositiveButton(
                                "OK"
                            ) { dialog, _ ->
                                val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                startActivity(myIntent)
                                dialog.dismiss()
                            }
                        val alert: android.app.AlertDialog = builder.create()
                        alert.show()
                        builder.setCancelable(true)
                    }
                }
            }
        }
    }

    /**
     * Only shows the long toast with the revenue error text; every failed or rejected lookup in
     * the chain ends here.
     */
    private fun disableSelectAndEnableGPS() {
        Toast.makeText(requireActivity(), getString(R.string.revenue_error), Toast.LENGTH_LONG)
            .show()
    }

    /**
     * Every lookup follows the same pattern: success needs HTTP 200 or 201, a non-null body and
     * status "1". Any other code, a missing body or another status ends in the error toast, and a
     * transport failure first shows the Throwable's message.
     */
    internal fun getDistrictDataFromAPI() {
        val callDistrictData = RetrofitClient.getInstance().districtList()
        callDistrictData.enqueue(object : Callback<DistrictMasterHead> {
            override fun onFailure(call: Call<DistrictMasterHead>, t: Throwable) {
                // Each callback returns at once when the user has left the screen (the view is
                // gone), since hideLoading and requireActivity would throw.
                if (view == null) return
                hideLoading()
                Toast.makeText(requireActivity(), t.message, Toast.LENGTH_LONG)
                    .show()
                disableSelectAndEnableGPS()
            }

            override fun onResponse(
                call: Call<DistrictMasterHead>,
                response: Response<DistrictMasterHead>
            ) {
                if (view == null) return
                hideLoading()
                if (response.code() == 200 || response.code() == 201) {
                    // A null body skips the let block and falls to the run block, which shows the
                    // same error as a rejected status.
                    response.body()?.let {
                        if (it.status == "1") {
                            setUpDistrict(it)
                        } else {
                            disableSelectAndEnableGPS()
                        }
                    } ?: run {
                        disableSelectAndEnableGPS()
                    }
                } else {
                    disableSelectAndEnableGPS()
                }
            }
        })
    }

    /**
     * Same pattern as the district load, for the block list of one district code; success enables
     * the block picker.
     */
    private fun getBlockDataFromAPI(distId: String) {
        val callBlockMaster = RetrofitClient.getInstance().blockList(distId)
        callBlockMaster.enqueue(object : Callback<BlockHead> {
            override fun onFailure(call: Call<BlockHead>, t: Throwable) {
                if (view == null) return
                hideLoading()
                Toast.makeText(requireActivity(), t.message, Toast.LENGTH_LONG)
                    .show()
                disableSelectAndEnableGPS()
            }

            override fun onResponse(
                call: Call<BlockHead>,
                response: Response<BlockHead>
            ) {
                if (view == null) return
                hideLoading()
                if (response.code() == 200 || response.code() == 201) {
                    response.body()?.let {
                        if (it.status == "1") {
                            setUpBlock(it)
                        } else {
                            disableSelectAndEnableGPS()
                        }
                    } ?: run {
                        disableSelectAndEnableGPS()
                    }
                } else {
                    disableSelectAndEnableGPS()
                }
            }
        })
    }

    /**
     * Same pattern for the GP list of one block id; success enables the GP picker.
     */
    private fun getGPFromAPI(blockId: String) {
        val callGPList = RetrofitClient.getInstance().gpList(blockId)
        callGPList.enqueue(object : Callback<GPHead> {
            override fun onFailure(call: Call<GPHead>, t: Throwable) {
                if (view == null) return
                hideLoading()
                Toast.makeText(requireActivity(), t.message, Toast.LENGTH_LONG)
                    .show()
                disableSelectAndEnableGPS()
            }

            override fun onResponse(
                call: Call<GPHead>,
                response: Response<GPHead>
            ) {
                if (view == null) return
                hideLoading()
                if (response.code() == 200 || response.code() == 201) {
                    response.body()?.let {
                        if (it.status == "1") {
                            setUpGP(it)
                        } else {
                            disableSelectAndEnableGPS()
                        }
                    } ?: run {
                        disableSelectAndEnableGPS()
                    }
                } else {
                    disableSelectAndEnableGPS()
                }
            }
        })
    }

    /**
     * Same pattern for the village list of one GP id; success enables the village picker.
     */
    private fun getVillageFromAPI(gpId: String) {
        val callVillageList =
            RetrofitClient.getInstance().villageList(gpId)
        callVillageList.enqueue(object : Callback<VillageHead> {
            override fun onFailure(call: Call<VillageHead>, t: Throwable) {
                if (view == null) return
                hideLoading()
                Toast.makeText(requireActivity(), t.message, Toast.LENGTH_LONG)
                    .show()
                disableSelectAndEnableGPS()
            }

            override fun onResponse(
                call: Call<VillageHead>,
                response: Response<VillageHead>
            ) {
                if (view == null) return
                hideLoading()
                if (response.code() == 200 || response.code() == 201) {
                    response.body()?.let {
                        if (it.status == "1") {
                            setUpVillage(it)
                        } else {
                            disableSelectAndEnableGPS()
                        }
                    } ?: run {
                        disableSelectAndEnableGPS()
                    }
                } else {
                    disableSelectAndEnableGPS()
                }
            }
        })
    }

    /**
     * Block names come straight from post, a list, while district names sit one level deeper under
     * districtList.
     */
    private fun setUpBlock(data: BlockHead) {
        blockData = data
        blockItems = ArrayList()
        data.post?.forEach {
            it.blockName?.let { item ->
                blockItems.add(item)
            }
        }
        val dialog = SpinnerDialog(
            requireActivity(),
            blockItems,
            "Select Block",
            R.style.DialogAnimations_SmileWindow,
            "Close"
        );// With 	Animation

        dialog.setCancellable(true)
        dialog.setShowKeyboard(false)
        dialog.bindOnSpinerListener { item, position ->
            getSelectedBlock(position)
            btnBlock.text = item.toString()
        }
        // The picker button is enabled only after a successful load, so it cannot open before data
        // exists.
        btnBlock.isEnabled = true
        // Each successful load replaces the click listener with one that opens the newly built
        // dialog.
        btnBlock.setOnClickListener {
            resetGPSelection()
            dialog.showSpinerDialog()
        }

    }

    /**
     * The position indexes the stored block response; a null entry or blockId ends the cascade
     * with no request.
     */
    private fun getSelectedBlock(position: Int) {
        blockData?.post?.get(position)?.blockId?.let {
            selectGP(it)
        }
    }

    private fun selectGP(blockId: String) {
        showLoading()
        getGPFromAPI(blockId)
    }

    /**
     * Same build as the block picker for GP names; a pick starts the village load.
     */
    private fun setUpGP(data: GPHead) {
        gpData = data
        gpItems = ArrayList()
        data.post?.forEach {
            it.gpName?.let { item ->
                gpItems.add(item)
            }
        }
        val dialog = SpinnerDialog(
            requireActivity(),
            gpItems,
            "Select GP",
            R.style.DialogAnimations_SmileWindow,
            "Close"
        );// With 	Animation

        dialog.setCancellable(true)
        dialog.setShowKeyboard(false)
        dialog.bindOnSpinerListener { item, position ->
            getSelectedGP(position)
            btnGP.text = item.toString()
        }
        // Enabled here, and disabled again whenever a higher level is reopened.
        btnGP.isEnabled = true
        btnGP.setOnClickListener {
            resetVillageSelection()
            dialog.showSpinerDialog()
        }
    }

    /**
     * The position indexes the stored GP response; a null gpId ends the cascade with no request.
     */
    private fun getSelectedGP(position: Int) {
        gpData?.post?.get(position)?.gpId?.let {
            selectVillage(it)
        }
    }

    private fun selectVillage(gpId: String) {
        showLoading()
        getVillageFromAPI(gpId)
    }

    /**
     * Same build for village names; a pick starts the location lookup instead of another list.
     */
    private fun setUpVillage(data: VillageHead) {
        villageData = data
        villageItems = ArrayList()
        data.post?.forEach {
            it.villageName?.let { item ->
                villageItems.add(item)
            }
        }
        val dialog = SpinnerDialog(
            requireActivity(),
            villageItems,
            "Select Village",
            R.style.DialogAnimations_SmileWindow,
            "Close"
        );// With 	Animation

        dialog.setCancellable(true)
        dialog.setShowKeyboard(false)
        dialog.bindOnSpinerListener { item, position ->
            getSelectedVillage(position)
            btnVillage.text = item.toString()
        }
        btnVillage.isEnabled = true
        // Village is the last picker, so opening it resets nothing.
        btnVillage.setOnClickListener { dialog.showSpinerDialog() }
    }

    private fun getSelectedVillage(position: Int) {
        // The position indexes the stored village response; a null villageId ends the cascade with
        // no lookup.
        villageData?.post?.get(position)?.villageId?.let {
            getVillageLoc(it)
        }
    }

    private fun getVillageLoc(villageId: String) {
        showLoading()
        getVillageLocationAPI(villageId)
    }

    /**
     * Last level of the chain: no picker is built, and a success only fills the six coordinate
     * fields from the first geometry in the response.
     */
    private fun getVillageLocationAPI(villageId: String) {
        val villageLocApi = RetrofitClient.getInstance().villageLocation(villageId)
        villageLocApi.enqueue(object : Callback<VillageLocationHead> {
            override fun onFailure(call: Call<VillageLocationHead>, t: Throwable) {
                if (view == null) return
                hideLoading()
                Toast.makeText(requireActivity(), t.message, Toast.LENGTH_LONG)
                    .show()
                disableSelectAndEnableGPS()
            }

            override fun onResponse(
                call: Call<VillageLocationHead>,
                response: Response<VillageLocationHead>
            ) {
                if (view == null) return
                hideLoading()
                if (response.code() == 200 || response.code() == 201) {
                    response.body()?.let { body ->
                        if (body.status == "1") {
                            try {
                                // A null post or geom becomes the text "null", which the split
                                // helpers turn into an empty string, and an empty post list throws
                                // on get(0); each of these reaches the catch below.
                                val geomData =
                                    body.post?.get(0)?.geom.toString()
                                val latString = splitLatitudeLocationData(geomData)
                                val lonString = splitLongitudeLocationData(geomData)
                                // Both are parsed before either is shown, so a geometry that
                                // cannot be read changes neither and gets the error toast.
                                val lon = lonString.toDouble()
                                displayLatData(latString.toDouble())
                                displayLonData(lon)
                            } catch (e: Exception) {
                                disableSelectAndEnableGPS()
                            }
                        } else {
                            disableSelectAndEnableGPS()
                        }
                    } ?: kotlin.run {
                        disableSelectAndEnableGPS()
                    }
                } else {
                    disableSelectAndEnableGPS()
                }
            }
        })
    }

    /**
     * Called when a provider is switched off while updates are registered; it shows the same
     * settings prompt as getLocation.
     */
    override fun onProviderDisabled(provider: String) {
        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(
            requireActivity()
        )
        builder.setMessage("Please enable GPS service to find current location.Please click OK to go to location services settings to let you do so.").setPositiveButton(
            "OK"
        ) { dialog, _ ->
            val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(myIntent)
            dialog.dismiss()
        }
        val alert = builder.create()
        alert.show()
        builder.setCancelable(true)
    }

    //Internet Data Load
    private suspend fun getInternetData() {
        // Shows the spinner on the main thread, checks connectivity on the Default dispatcher, and
        // switches back to Main for any UI work. When online, the spinner stays visible until the
        // district callback hides it; when offline, it is hidden here and a toast is shown.
        showLoading()
        withContext(Dispatchers.Default) {
            activity?.let { fragmentActivity ->
                val internetConnectivity = CommonUtilities.hasInternetConnected(fragmentActivity)
                if (internetConnectivity) {
                    withContext(Dispatchers.Main) {
                        getDistrictDataFromAPI()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        Toast.makeText(
                            fragmentActivity,
                            getString(R.string.internetNASearch),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Removing updates again covers a destroy that happens without a pause first; cancelling
     * uiScope stops a district load that has not started yet.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationManager?.removeUpdates(this)
        uiScope.cancel()
    }

    /**
     * Only logs the provider status; nothing else reacts to it.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        Log.i("TAG", "Provider $provider has now status: $status")
    }

    /**
     * Cuts the value to whole seconds with toInt, then splits it: 20.5 gives 73800 seconds, so 20
     * degrees, 1800 left over, 30 minutes and 0 seconds. Integer division keeps the sign on the
     * degrees, while abs keeps minutes and seconds positive, so -20.5 gives -20, 30 and 0.
     */
    private fun displayLatData(latData: Double){
        try {
            // Clears the altitude directly, although setText below also fires the listeners that
            // do the same.
            selAltitude =  getString(R.string.not_available)
            val totalSecond = (latData * 3600).toInt()
            val latDegree = totalSecond / 3600
            val secondsInDegree = abs(totalSecond % 3600)
            val latMin = secondsInDegree / 60
            val latSec = secondsInDegree % 60
            latitudeDegree.setText("$latDegree")
            latitudeMin.setText("$latMin")
            latitudeSec.setText("$latSec")
        }catch (e:Exception){

        }
    }

    /**
     * Same split for longitude: 85.8312 gives 308992 whole seconds, so 85 degrees, 2992 left over,
     * 49 minutes and 52 seconds.
     */
    private fun displayLonData(lonData: Double){
        val totalSecond = (lonData * 3600).toInt()
        try {
            val lonDegree = totalSecond / 3600
            val secondsInDegree = abs(totalSecond % 3600)
            val lonMin = secondsInDegree / 60
            val lonSec = secondsInDegree % 60
            longitudeDeg.setText("$lonDegree")
            longitudeMin.setText("$lonMin")
            longitudeSec.setText("$lonSec")
        }catch (e:Exception){

        }
    }
}
