/*
 * Shows the signed-in applicant's applications as a paged, searchable list, fetched from the
 * server ten at a time. onCreate shows the spinner and checks connectivity off the main thread.
 * Only when a connection is found does init request page 0, build the RecyclerView and wire the
 * search box to the adapter's filter. Later pages are requested by the endless scroll listener and
 * appended to the shared applicationList. pageNumber decides whether an error closes the screen
 * through a dialog (first page) or just affects paging. Back navigation may ask for logout
 * confirmation, depending on the stored user level.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_application_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.ApplicationListRequest
import web.gov.orsac.odishaforestknowyourlocation.models.ApplicationListResponse
import web.gov.orsac.odishaforestknowyourlocation.models.ApplicationListResponseMain
import web.gov.orsac.odishaforestknowyourlocation.network.RetrofitClient
import web.gov.orsac.odishaforestknowyourlocation.ui.adapter.ApplicationListAdapter
import web.gov.orsac.odishaforestknowyourlocation.ui.adapter.ApplicationListAdapter.FilterViewItemClickListener
import web.gov.orsac.odishaforestknowyourlocation.utils.CommonUtilities
import web.gov.orsac.odishaforestknowyourlocation.utils.EndlessRecyclerViewScrollListener

class ApplicationListActivity : AppCompatActivity(), FilterViewItemClickListener {

    /**
     * The adapter receives this list by reference, and getDataFromAPI appends to it and then
     * notifies the adapter, so it grows across pages and is not cleared here.
     */
    private val applicationList : ArrayList<ApplicationListResponse> = ArrayList<ApplicationListResponse>()
    private lateinit var endlessRecyclerViewScrollListener: EndlessRecyclerViewScrollListener
    private lateinit var adapter: ApplicationListAdapter
    /**
     * Last page requested, 0 until the scroll listener asks for more. The response handlers read
     * it to separate first-page errors from later-page ones.
     */
    var pageNumber: Int = 0
    /**
     * Gate for the scroll listener: set false when a later page returns a failure status, and set
     * true again whenever a page with posts arrives.
     */
    var loadMore: Boolean = true
    /**
     * This scope is tied to the main thread and is cancelled in onDestroy, so the connectivity
     * coroutine ends with the screen.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_application_list)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // The spinner covers the connectivity check, and init shows it again before the first
        // request.
        showLoading()
        uiScope.launch {
            getInternetData(applicationContext)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        uiScope.cancel()
    }

    private suspend fun getInternetData(context: Context) {
        // The connectivity check runs on a background dispatcher, while init and the dialog touch
        // views and so switch back to Main.
        withContext(Dispatchers.Default) {
            if (CommonUtilities.hasInternetConnected(context)) {
                withContext(Dispatchers.Main) {
                    init()
                }
            } else {
                withContext(Dispatchers.Main) {
                    // The dialog's OK goes through onBackPressed, so a level-2 user gets the
                    // logout prompt instead of leaving directly.
                    openAlertOffline(getString(R.string.offline_list))
                }
            }
        }
    }

    private fun openAlertOffline(messageText: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->
                run {
                    dialog.dismiss()
                    onBackPressed()
                }
            }
        val alert = builder.create()
        alert.setTitle("Offline")
        alert.show()
    }

    private fun init() {
        showLoading()
        // The request is issued before the adapter is assigned. This works because Retrofit's
        // enqueue delivers the callback later on the main thread, after this method has returned
        // and setUpRecyclerView has run.
        getDataFromAPI(pageNumber)
        setUpRecyclerView()
        applicationSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Each keystroke filters the adapter's contents. Returning false leaves default
                // handling to the SearchView.
                adapter.filter.filter(newText)
                return false
            }


        })
    }

    /*Recycler view init*/
    private fun setUpRecyclerView() {
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        adapter = ApplicationListAdapter(applicationList, this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        endlessRecyclerViewScrollListener = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                if (loadMore) {
                    // Storing the listener's page makes later response handlers treat errors as
                    // later-page ones. While loadMore is false, scrolling requests nothing.
                    pageNumber = page
                    getDataFromAPI(page)
                }
            }
        }
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener)
    }

    fun getDataFromAPI (page: Int) {
        val sharedPref = getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        // The request is built from a fixed "10", the page index as text (page 2 gives "2") and
        // the stored APPLICANT_ID, or an empty string when none is saved.
        val applicationListRequest: ApplicationListRequest = ApplicationListRequest(
            "10",
            page.toString(),
            sharedPref.getString("APPLICANT_ID","")
        )

        RetrofitClient.getInstance().applicationList(applicationListRequest).enqueue(object : Callback<ApplicationListResponseMain> {
            override fun onFailure(call: Call<ApplicationListResponseMain>, t: Throwable) {
                hideLoading()
                // called when failure in API call
                if(pageNumber == 0){
                    Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show();
                }
            }

            override fun onResponse(call: Call<ApplicationListResponseMain>, response: Response<ApplicationListResponseMain>) {
                // called when getting response from API
                hideLoading()
                val responseBody : ApplicationListResponseMain? = response.body()
                // Retrofit gives a null body for unsuccessful HTTP responses as well as empty
                // ones, so both take this branch.
                if (responseBody == null) {
                    // Invalid server response show alert
                    if (pageNumber == 0) {
                        openAlertDialogExit(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                    }
                } else {
                    if (responseBody.status == null) {
                        // Invalid server response show alert
                        if (pageNumber == 0) {
                            openAlertDialogExit(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                        }
                    } else if (responseBody.status == true) {
                        // A null post list adds nothing and leaves loadMore unchanged.
                        responseBody.post?.let {
                            // Show valid response in list
                            for (item in it) {
                                applicationList.add(item)
                            }
                            adapter.notifyDataSetChanged()
                            loadMore = true
                        }

                        if (pageNumber == 0) {
                            // This checks the whole list, not just this page, so only an empty
                            // first page closes the screen with the no-application message.
                            if (applicationList.size == 0) {
                                openAlertDialogExit(getString(R.string.no_application), getString(R.string.alert_head))
                            }
                        }
                    } else {
                        /* This block is called when the server reports a failure status */
                        if(pageNumber == 0){
                            if (responseBody.message != null && !responseBody.message!!.isEmpty()) {
                                openAlertDialogExit(responseBody.message!!, getString(R.string.alert_head))
                            } else {
                                openAlertDialogExit(getString(R.string.something_went_wrong), getString(R.string.alert_head))
                            }
                        }else{
                            loadMore = false
                        }
                    }
                }
            }

        })
    }

    /* Show loading in water fall screen*/
    fun showLoading(){
        progressBar.visibility = View.VISIBLE
    }

    /* Hide loading in water fall screen*/
    fun hideLoading(){
        progressBar.visibility = View.GONE
    }

    /* Alert dialog call*/
    private fun openAlertDialog(messageText: String, titleText : String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ -> run {
                dialog.dismiss()
            } }
        val alert = builder.create()
        alert.setTitle(titleText)
        alert.show()
    }

    /* Alert dialog call with finish activity after click positive button*/
    private fun openAlertDialogExit(messageText: String, titleText : String) {
        // Non-cancelable, so OK is the only way out, and it finishes the activity. It is used for
        // first-page response errors and the empty-list case.
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ -> run {
                dialog.dismiss()
                finish()
            } }
        val alert = builder.create()
        alert.setTitle(titleText)
        alert.show()
    }

    /*Click event in list item*/
    override fun onFilterByDurationItemClick(adapterPosition: Int, applicationId: String) {
        // Opens details for the tapped id with type 2. This list is finished first, so it does not
        // stay in the back stack behind the details screen.
        val intent= Intent(this, ApplicationDetailsActivity::class.java)
        intent.putExtra("APPLICATION_ID", applicationId)
        intent.putExtra("type", 2)
        finish()
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation)
    }

    override fun onBackPressed() {
        val sharedPref = getSharedPreferences("OD-KYFL", Context.MODE_PRIVATE)
        // With a default of 3, a missing USER_LEVEL behaves like ordinary back navigation. Only
        // level 2 gets the logout confirmation.
        val userLevel = sharedPref.getInt("USER_LEVEL", 3)
        if (userLevel == 2) {
            openExitDialog(getString(R.string.logout_text), getString(R.string.exit_head))
        } else {
            super.onBackPressed()
        }
    }

    /* Alert dialog call*/
    private fun openExitDialog(messageText: String, titleText : String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.proceed_text)) { dialog, _ -> run {
                // Proceed finishes the activity and calls the superclass back handling directly,
                // bypassing this class's level check. Cancel leaves the screen open.
                dialog.dismiss()
                finish()
                super.onBackPressed()
            } }
            .setNegativeButton(getString(R.string.cancel_text)) { dialog, _ -> run {
                dialog.dismiss()
            } }
        val alert = builder.create()
        alert.setTitle(titleText)
        alert.show()
    }
}
