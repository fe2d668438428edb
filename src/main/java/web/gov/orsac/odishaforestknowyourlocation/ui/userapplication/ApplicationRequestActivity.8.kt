package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.room.Room
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.LoginRequestData
import web.gov.orsac.odishaforestknowyourlocation.models.LoginResponseMain
import web.gov.orsac.odishaforestknowyourlocation.network.RetrofitClient
import web.gov.orsac.odishaforestknowyourlocation.roomentity.AppDatabase
import web.gov.orsac.odishaforestknowyourlocation.roomentity.LocationEntity

// Shares location and revenue details, checks the login by OTP, shows the alert
// dialogs, and saves or deletes locally stored location records.
class ApplicationRequestActivity : AppCompatActivity() {

    private fun shareForestUrl() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        // Opens the chosen share target as its own document task rather than inside this one.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        // Each line pairs a localized label with the value currently shown in its text view.
        var shareBody = (getString(R.string.forest_division)+" "+ findViewById<MaterialTextView>(R.id.forest_diivision).text
                + "\n"+getString(R.string.forest_range)+" "+ findViewById<MaterialTextView>(R.id.forest_range).text
                +"\n"+getString(R.string.forest_section)+" "+ findViewById<MaterialTextView>(R.id.forest_section).text
                +"\n"+getString(R.string.forest_beat)+" "+ findViewById<MaterialTextView>(R.id.forest_beat).text
                +"\n"+getString(R.string.forest_block)+" "+ findViewById<MaterialTextView>(R.id.forestBlock).text
                +"\n"+getString(R.string.inside_forest_block)+" "+ findViewById<MaterialTextView>(R.id.forestBlockInside).text
                +"\n"+getString(R.string.inside_forest_block)+" "+ findViewById<MaterialTextView>(R.id.forestBlockInside).text)
        // The map link joins the displayed latitude and longitude with a comma, exactly as shown
        // on screen.
        shareBody += ("\nMap Link:\n" +
                " http://maps.google.com?q=" +
                findViewById<MaterialTextView>(R.id.latitude).text
                + "," + findViewById<MaterialTextView>(R.id.longitude).text)

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My Forest Location")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        startActivity(Intent.createChooser(sharingIntent, "Share location!"))
    }

    private fun shareReveunueUrl() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        intent.putExtra("khataNo", findViewById<MaterialTextView>(R.id.khata_no).text.toString());
        intent.putExtra("plot_no", findViewById<MaterialTextView>(R.id.plot_no).text.toString());
        intent.putExtra("district", findViewById<MaterialTextView>(R.id.district).text.toString());
        intent.putExtra("cd_block", findViewById<MaterialTextView>(R.id.cd_block).text.toString());
        intent.putExtra("gp", findViewById<MaterialTextView>(R.id.gp).text.toString());
        intent.putExtra("village", findViewById<MaterialTextView>(R.id.village).text.toString());
        intent.putExtra("tehsil", findViewById<MaterialTextView>(R.id.tehsil).text.toString());
        intent.putExtra("policestation", findViewById<MaterialTextView>(R.id.policestation).text.toString());
        intent.putExtra("thanaNo", findViewById<MaterialTextView>(R.id.thanaNo).text.toString());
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
        val preferences = getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        // When post is null nothing is stored and no dialog or next step follows.
        data.post?.apply {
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
                putInt("USER_LEVEL", userType)
                // apply() commits the edits asynchronously, so the values are written before the
                // user level is even checked.
                apply()
            }
            // Level 2 is refused with the DFO notice, level 3 continues to sendData, every other
            // level is reported as unsupported; the profile is stored in all three cases.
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

    fun checkOTPService(){
        val data = LoginRequestData(findViewById<EditText>(R.id.applicantMobile).text.toString());
        RetrofitClient.getInstance().loginUser(data).enqueue(object : Callback<LoginResponseMain> {
            override fun onFailure(call: Call<LoginResponseMain>, t: Throwable) {
                hideLoading()
                // t.message can be null, in which case the toast shows no text.
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
            }
            override fun onResponse(call: Call<LoginResponseMain>, response: Response<LoginResponseMain>) {
                hideLoading()
                // Only 200 and 201 are treated as success; any other code shows the generic alert.
                if (response.code() == 200||response.code() == 201) {
                    response.body()?.apply {
                        // status is three-way: true stores the profile, false asks the user to
                        // register, null falls to the generic alert.
                        status?.apply {
                            if ((this)) {
                                // The body was already checked non-null in the enclosing apply, so
                                // it is passed on whole.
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

    private fun openAlertRegister() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        // Not cancelable, so the user must press OK and is taken to sign-up.
        builder.setMessage("Dear User, We could not find your details. Please register with us to continue to apply for the certificate.")
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.ok_text)
            ) { dialog, _ ->
                dialog.dismiss()
                // Triggers whatever click listener the sign-up label has, as if the user tapped
                // it.
                findViewById<MaterialTextView>(R.id.signUpLabel).callOnClick()
            }
        val alert = builder.create()
        alert.setTitle("Sign Up")
        alert.show()
    }

    fun openAlertOffline(messageText: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        // Not cancelable: the user must either save the record locally or leave the screen.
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
                // The transition is set before finish so the screen slides out to the right.
                overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right)
                finish()
            }
        val alert = builder.create()
        alert.setTitle("Offline")
        alert.show()
    }

    private suspend fun getInternetData(context: Context) {
        // Runs the load on the Default dispatcher; the caller stays suspended until it returns.
        withContext(Dispatchers.Default) {
            loadInternetData(context, this@ApplicationRequestActivity)
        }
    }

    suspend fun getInternetDataLogin(context: Context) {
        withContext(Dispatchers.Default) {
            loadInternetDataLogin(context, this@ApplicationRequestActivity)
        }
    }
    /*-----------------Save data local DB -----------------*/
    @SuppressLint("SimpleDateFormat")
    private fun saveDataToDB() {
        // The loader stays visible until the background insert finishes and the saved dialog is
        // shown.
        showLoading()
        val db: AppDatabase = Room.databaseBuilder(
            applicationContext,
            AppDatabase::class.java, "db_kyfl"
        ).build()
        // The insert runs on a plain background thread because Room refuses queries on the main
        // thread by default; the dialog is posted back with runOnUiThread since views must be
        // touched on the UI thread.
        Thread {
            val calendar = Calendar.getInstance()
            // The timestamp is day, short month name, four-digit year, a pipe, then 24-hour time;
            // the month name follows the device locale.
            val df = SimpleDateFormat("dd-MMM-yyyy| HH:mm:ss", Locale.getDefault())
            val tz = df.format(calendar.time)
            // getString falls back to "" when the key is absent, so lat and long are null only
            // when the intent has no extras; an empty string still passes the check below.
            val lat: String? = intent.extras?.getString(getString(R.string.latitude_text),"");
            val long: String? = intent.extras?.getString(getString(R.string.longitude_text),"");

            // A record is written only when both coordinates were read; either way the saved
            // dialog is shown afterwards.
            if(lat!=null&&long!=null) {
            val locationUser =  LocationEntity(0,lat,long,tz)
                db.locationDao().insertAll(locationUser)
            }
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

    private fun deleteLocalData(){
        // Only errors raised while building the database are caught here; anything thrown inside
        // the thread is not.
        try {
            val db: AppDatabase = Room.databaseBuilder(
                applicationContext,
                AppDatabase::class.java, "db_kyfl"
            ).build()
            Thread {
                // getInt returns 0 when "localId" is absent, so the id is null only when the
                // intent carries no extras at all; a missing key still runs the delete with id 0.
                val localId: Int? = intent.extras?.getInt("localId", 0);
                if(localId!=null) {
                    db.locationDao().deleteByUserId(localId)
                }
            }.start()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

}
