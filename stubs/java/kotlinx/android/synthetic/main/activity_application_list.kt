// Stand-in for the view accessors that the kotlin-android-extensions plugin generated for layout activity_application_list
// (kotlinx.android.synthetic.main.activity_application_list.*); the plugin no longer runs on current Kotlin. Only the ids that
// ApplicationListActivity uses, each a findViewById.
package kotlinx.android.synthetic.main.activity_application_list

import android.app.Activity
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import web.gov.orsac.odishaforestknowyourlocation.R

/**
 * Looks the view up on every access, where the plugin cached it.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.applicationSearch: SearchView get() = findViewById(R.id.applicationSearch)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
