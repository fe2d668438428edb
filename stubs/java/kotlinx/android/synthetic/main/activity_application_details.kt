// Stand-in for the view accessors that the kotlin-android-extensions plugin generated for layout activity_application_details
// (kotlinx.android.synthetic.main.activity_application_details.*); the plugin no longer runs on current Kotlin. Only the ids that
// ApplicationDetailsActivity uses, each a findViewById.
package kotlinx.android.synthetic.main.activity_application_details

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import web.gov.orsac.odishaforestknowyourlocation.R

/**
 * Each accessor here calls findViewById on every read. The plugin's accessors instead keep each
 * view they find in a cache held by the activity, so repeated reads here repeat the lookup.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.llforest_dist: View get() = findViewById(R.id.llforest_dist)
val Activity.llforest_time: View get() = findViewById(R.id.llforest_time)
val Activity.llpolice_distRoad: View get() = findViewById(R.id.llpolice_distRoad)
val Activity.llpolice_timeRoad: View get() = findViewById(R.id.llpolice_timeRoad)
val Activity.googlePower1: View get() = findViewById(R.id.googlePower1)
val Activity.googlePower2: View get() = findViewById(R.id.googlePower2)
val Activity.googlePower3: View get() = findViewById(R.id.googlePower3)
val Activity.googlePower4: View get() = findViewById(R.id.googlePower4)
val Activity.llcrow_dist: View get() = findViewById(R.id.llcrow_dist)
val Activity.llPdf: View get() = findViewById(R.id.llPdf)
val Activity.llApprove: View get() = findViewById(R.id.llApprove)
val Activity.llReject: View get() = findViewById(R.id.llReject)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Activity.btnPdf: Button get() = findViewById(R.id.btnPdf)
val Activity.btnApprove: Button get() = findViewById(R.id.btnApprove)
val Activity.btnReject: Button get() = findViewById(R.id.btnReject)
val Activity.btnMap: Button get() = findViewById(R.id.btnMap)
val Activity.btnNavigate: Button get() = findViewById(R.id.btnNavigate)
val Activity.btnId: Button get() = findViewById(R.id.btnId)
val Activity.purpose: EditText get() = findViewById(R.id.purpose)
val Activity.idProofNumber: EditText get() = findViewById(R.id.idProofNumber)
val Activity.latitude: TextView get() = findViewById(R.id.latitude)
val Activity.longitude: TextView get() = findViewById(R.id.longitude)
val Activity.applicationStatus: TextView get() = findViewById(R.id.applicationStatus)
val Activity.khata_no: TextView get() = findViewById(R.id.khata_no)
val Activity.plot_no: TextView get() = findViewById(R.id.plot_no)
val Activity.district: TextView get() = findViewById(R.id.district)
val Activity.cd_block: TextView get() = findViewById(R.id.cd_block)
val Activity.gp: TextView get() = findViewById(R.id.gp)
val Activity.village: TextView get() = findViewById(R.id.village)
val Activity.tehsil: TextView get() = findViewById(R.id.tehsil)
val Activity.policestation: TextView get() = findViewById(R.id.policestation)
val Activity.thanaNo: TextView get() = findViewById(R.id.thanaNo)
val Activity.forest_beat: TextView get() = findViewById(R.id.forest_beat)
val Activity.forest_diivision: TextView get() = findViewById(R.id.forest_diivision)
val Activity.forest_range: TextView get() = findViewById(R.id.forest_range)
val Activity.forest_section: TextView get() = findViewById(R.id.forest_section)
val Activity.forestCircle: TextView get() = findViewById(R.id.forestCircle)
val Activity.forestBlock: TextView get() = findViewById(R.id.forestBlock)
val Activity.forestType: TextView get() = findViewById(R.id.forestType)
val Activity.owner: TextView get() = findViewById(R.id.owner)
val Activity.land: TextView get() = findViewById(R.id.land)
val Activity.forestBlockInside: TextView get() = findViewById(R.id.forestBlockInside)
val Activity.applicationDate: TextView get() = findViewById(R.id.applicationDate)
val Activity.applicantName: TextView get() = findViewById(R.id.applicantName)
val Activity.applicantMobile: TextView get() = findViewById(R.id.applicantMobile)
val Activity.police_dist: TextView get() = findViewById(R.id.police_dist)
val Activity.crow_dist: TextView get() = findViewById(R.id.crow_dist)
val Activity.forest_dist: TextView get() = findViewById(R.id.forest_dist)
val Activity.areaHa: TextView get() = findViewById(R.id.areaHa)
val Activity.areaAcre: TextView get() = findViewById(R.id.areaAcre)
val Activity.forest_inside_blockLabel: TextView get() = findViewById(R.id.forest_inside_blockLabel)
val Activity.forest_blockLabel: TextView get() = findViewById(R.id.forest_blockLabel)
val Activity.forest_distLabel: TextView get() = findViewById(R.id.forest_distLabel)
val Activity.crow_distLabel: TextView get() = findViewById(R.id.crow_distLabel)
val Activity.forest_typeLabel: TextView get() = findViewById(R.id.forest_typeLabel)
