// Stand-in for the view accessors that the kotlin-android-extensions plugin generated for layout activity_registration
// (kotlinx.android.synthetic.main.activity_registration.*); the plugin no longer runs on current Kotlin. Only the ids that
// ActivityResgistration uses, each a findViewById.
package kotlinx.android.synthetic.main.activity_registration

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import web.gov.orsac.odishaforestknowyourlocation.R

/**
 * Every read calls findViewById again, while the plugin's accessors cache each found view on the
 * activity.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.firstName: EditText get() = findViewById(R.id.firstName)
val Activity.middleName: EditText get() = findViewById(R.id.middleName)
val Activity.surname: EditText get() = findViewById(R.id.surname)
val Activity.fathersName: EditText get() = findViewById(R.id.fathersName)
val Activity.mothersName: EditText get() = findViewById(R.id.mothersName)
val Activity.permanentAddress: EditText get() = findViewById(R.id.permanentAddress)
val Activity.mobileNumber: EditText get() = findViewById(R.id.mobileNumber)
val Activity.emailId: EditText get() = findViewById(R.id.emailId)
val Activity.orgName: EditText get() = findViewById(R.id.orgName)
val Activity.pinCode: EditText get() = findViewById(R.id.pinCode)
val Activity.btnRegister: Button get() = findViewById(R.id.btnRegister)
val Activity.versionText: TextView get() = findViewById(R.id.versionText)
val Activity.spinnerGender: Spinner get() = findViewById(R.id.spinnerGender)
val Activity.relationStatus: Spinner get() = findViewById(R.id.relationStatus)
val Activity.spinnerDistrict: Spinner get() = findViewById(R.id.spinnerDistrict)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
