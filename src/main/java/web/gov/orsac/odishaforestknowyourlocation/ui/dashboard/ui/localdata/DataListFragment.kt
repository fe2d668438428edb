/*
 * Shows the location records stored in a local Room table as a searchable list and, when a row is
 * tapped while the device is online, opens the request screen for that record. A plain background
 * thread reads every row, and the adapter is then built on the UI thread. The search box filters
 * that adapter only once it exists. A tap launches a coroutine in uiScope that checks connectivity
 * off the main thread, then either starts the request activity with request code 100 or shows an
 * offline alert. Coming back from that activity with code 100 rebuilds the database, the adapter
 * and the list.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.localdata

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.roomentity.AppDatabase
import web.gov.orsac.odishaforestknowyourlocation.roomentity.LocationEntity
import web.gov.orsac.odishaforestknowyourlocation.ui.adapter.LocationListAdapter
import web.gov.orsac.odishaforestknowyourlocation.ui.dashboard.ui.home.HomeViewModel
import web.gov.orsac.odishaforestknowyourlocation.ui.userapplication.ApplicationRequestActivity
import web.gov.orsac.odishaforestknowyourlocation.utils.CommonUtilities

class DataListFragment : Fragment() {

    private lateinit var homeViewModel: HomeViewModel
    /**
     * Assigned only inside loadLocalData's UI callback and replaced with a new instance on every
     * reload; code that reads it must check isInitialized first, as the search listener does.
     */
    private lateinit var adapter: LocationListAdapter
    /**
     * The scope is cancelled in onDestroy, so a launched job ends with the fragment.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        return inflater.inflate(R.layout.activity_data_list, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // init must run here, not in onCreateView, because showLoading and the search wiring call
        // requireView, which throws until the view has been returned.
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        uiScope.cancel()
    }

    /**
     * Order matters: the progress bar is shown before the asynchronous load starts, and the load
     * hides it again in both its empty and non-empty branches.
     */
    fun init() {
        showLoading()
        loadLocalData()

        // The listener is set right after the load is started, before the adapter exists; typing
        // before the background read finishes filters nothing.
        requireView().findViewById<SearchView>(R.id.applicationSearch)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Returning false leaves submit handling to the SearchView's default
                    // behaviour; filtering happens on every keystroke instead.
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    if (::adapter.isInitialized) adapter.getFilter().filter(newText)
                    return false
                }

            })

    }


    private fun loadLocalData() {
        activity?.let {
            // A new database instance is built on every load, including each reload from
            // onActivityResult, and closed once the read is done.
            val db = Room.databaseBuilder(
                it, AppDatabase::class.java,
                "db_kyfl"
            ).build()

            Thread {
                // The query runs on this worker thread because Room rejects main-thread queries by
                // default. The result is copied to a mutable list that the adapter receives.
                val locations: MutableList<LocationEntity> = db.locationDao().getAll().toMutableList()
                db.close()
                // it is the activity captured when the load started; runOnUiThread posts the
                // adapter setup back to the main thread.
                it.runOnUiThread {
                    // Nothing to show once the user has left the screen (the view is gone).
                    if (view == null) return@runOnUiThread
                    // An empty table still gets an adapter, with a no-op click handler, so the
                    // search listener has one to filter.
                    if (locations.size == 0) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true);
                        val layoutManager = LinearLayoutManager(it);
                        adapter = LocationListAdapter(
                            locations,
                            {
                            }
                        )

                        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                            layoutManager
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                            adapter
                        hideLoading()
                        // The non-cancelable dialog tells the user the table is empty, after the
                        // spinner is hidden and the empty adapter is in place.
                        openAlertDialogExit(getString(R.string.no_application), getString(R.string.alert_head))


                    } else {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true);
                        val layoutManager = LinearLayoutManager(it);
                        adapter = LocationListAdapter(
                            locations,
                            { location ->
                                uiScope.launch {
                                    // The activity captured by let serves as the Context for the
                                    // connectivity check, so taps never depend on the fragment
                                    // still being attached to supply one.
                                    getInternetData(it, location)
                                }
                            }
                        )

                        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                            layoutManager
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                            adapter
                        hideLoading()
                    }
                }
            }.start()
        }
    }

    private fun openAlertDialogExit(messageText: String, titleText: String) {

        // If the fragment is detached, activity is null and the builder stays null, so every later
        // step is skipped and no dialog appears.
        val builder: AlertDialog.Builder? = activity?.let {
            AlertDialog.Builder(it)
        }
        builder?.setMessage(messageText)
            ?.setCancelable(false)?.setPositiveButton(getString(R.string.ok_text),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
        val alert = builder?.create()
        if (alert != null) {
            alert.setTitle(titleText)
        }
        alert?.show()

    }



    /**
     * Called from uiScope, so showLoading runs on Main. The connectivity check then moves to
     * Dispatchers.Default, and each branch switches back to Main before touching views. Both
     * branches hide the spinner.
     */
    suspend fun getInternetData(context: Context, data: LocationEntity) {

        showLoading()
        withContext(Dispatchers.Default) {
            if (CommonUtilities.hasInternetConnected(context)) {
                withContext(Dispatchers.Main) {

                    val intent = Intent(
                        activity,
                        ApplicationRequestActivity::class.java
                    ).apply {
                        // The extras carry the mode, the row id and the coordinates; the
                        // coordinate keys come from string resources, so the receiving screen must
                        // look them up by the same resource strings.
                        putExtra("type", 0)
                        putExtra("localId", data.id)
                        putExtra(getString(R.string.latitude_text), data.latitude)
                        putExtra(getString(R.string.longitude_text), data.longitude)

                    }
                    hideLoading()
                    // Request code 100 must match the check in onActivityResult, or returning from
                    // the request screen will not refresh the list.
                    startActivityForResult(intent, 100)
                    // The transition is applied after the activity starts.
                    activity?.overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation)

                }
            } else {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    openAlertOffline(getString(R.string.offline_get))

                }

            }
        }
    }

    fun openAlertOffline(messageText: String) {

        // Same null handling as openAlertDialogExit: nothing is shown when the fragment has no
        // activity.
        val builder: AlertDialog.Builder? = activity?.let {
            AlertDialog.Builder(it)
        }
        builder?.setMessage(messageText)
            ?.setCancelable(false)?.setPositiveButton(getString(R.string.ok_text),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
        val alert = builder?.create()
        if (alert != null) {
            // Unlike openAlertDialogExit, the title here is a fixed literal rather than a
            // parameter.
            alert.setTitle("Offline")
        }
        alert?.show()

    }

    fun showLoading() {
        // Both loading helpers go through requireView, so calling them after the view is destroyed
        // throws IllegalStateException.
        requireView().findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
    }

    fun hideLoading() {
        requireView().findViewById<View>(R.id.progressBar).visibility = View.GONE
    }


    // Reload the list when coming back from the request screen
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode and data are ignored, so any return from the request screen, including a
        // cancelled one, triggers a full reload.
        if (requestCode == 100) {
            loadLocalData()
        }
    }

}
