// Stand-in for the view accessors that the kotlin-android-extensions plugin generated for layout activity_kyl
// (kotlinx.android.synthetic.main.activity_kyl.*); the plugin no longer runs on current Kotlin. Only the ids that
// KYLMainFragment uses, each a findViewById on the fragment's view.
package kotlinx.android.synthetic.main.activity_kyl

import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import web.gov.orsac.odishaforestknowyourlocation.R

/**
 * Throws IllegalStateException from requireView while the fragment has no view; the plugin's
 * accessor gave null then.
 */
val Fragment.locationHeader: TextView get() = requireView().findViewById(R.id.locationHeader)
val Fragment.latitudeDegree: EditText get() = requireView().findViewById(R.id.latitudeDegree)
val Fragment.latitudeMin: EditText get() = requireView().findViewById(R.id.latitudeMin)
val Fragment.latitudeSec: EditText get() = requireView().findViewById(R.id.latitudeSec)
val Fragment.longitudeDeg: EditText get() = requireView().findViewById(R.id.longitudeDeg)
val Fragment.longitudeMin: EditText get() = requireView().findViewById(R.id.longitudeMin)
val Fragment.longitudeSec: EditText get() = requireView().findViewById(R.id.longitudeSec)
val Fragment.btnDistrict: Button get() = requireView().findViewById(R.id.btnDistrict)
val Fragment.btnBlock: Button get() = requireView().findViewById(R.id.btnBlock)
val Fragment.btnGP: Button get() = requireView().findViewById(R.id.btnGP)
val Fragment.btnVillage: Button get() = requireView().findViewById(R.id.btnVillage)
val Fragment.progressBar: ProgressBar get() = requireView().findViewById(R.id.progressBar)
