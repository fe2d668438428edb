// Stand-in for the view accessors that the kotlin-android-extensions plugin generated for layout activity_maps
// (kotlinx.android.synthetic.main.activity_maps.*); the plugin no longer runs on current Kotlin. Only the ids that
// MapsActivity uses, each a findViewById.
package kotlinx.android.synthetic.main.activity_maps

import android.app.Activity
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import web.gov.orsac.odishaforestknowyourlocation.R

/**
 * Looks the view up again on each access, where the plugin cached it.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.btnRoad: Button get() = findViewById(R.id.btnRoad)
val Activity.btnSatellite: Button get() = findViewById(R.id.btnSatellite)
val Activity.btnNavigateTo: View get() = findViewById(R.id.btnNavigateTo)
val Activity.btnInfo: View get() = findViewById(R.id.btnInfo)
val Activity.fabApprove: FloatingActionButton get() = findViewById(R.id.fabApprove)
val Activity.fabSearch: FloatingActionButton get() = findViewById(R.id.fabSearch)
val Activity.fabGPS: FloatingActionButton get() = findViewById(R.id.fabGPS)
val Activity.fabEdit: FloatingActionButton get() = findViewById(R.id.fabEdit)
