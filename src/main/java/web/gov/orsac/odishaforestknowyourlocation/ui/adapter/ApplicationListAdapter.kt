package web.gov.orsac.odishaforestknowyourlocation.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textview.MaterialTextView

import java.util.Locale

import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.ApplicationListResponse
import web.gov.orsac.odishaforestknowyourlocation.utils.CommonUtilities

/**
 * The passed-in list is mutated by filtering, so the caller's list is changed too.
 */
class ApplicationListAdapter(
    val applicationList: MutableList<ApplicationListResponse>,
    var clickListener: FilterViewItemClickListener,

    ) : RecyclerView.Adapter<ApplicationListAdapter.ApplicationViewHolder>(), Filterable{
    // Full copy of the list, used as the source for filtering
    private var applicationListFull: ArrayList<ApplicationListResponse> = ArrayList(applicationList)

    // ViewHolder class to hold the views for each item in the RecyclerView
    class ApplicationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // Define views for the application layout
    var applicationDate : MaterialTextView = itemView.findViewById(R.id.applicationDate)
    var applicantName : MaterialTextView = itemView.findViewById(R.id.applicantName)
    var applicantMobile : MaterialTextView = itemView.findViewById(R.id.applicantMobile)
    var applicationStatus : MaterialTextView = itemView.findViewById(R.id.applicationStatus)

        // Labels and inside forest status
        var applicationDateLabel: MaterialTextView = itemView.findViewById(R.id.applicationDateLabel)
        var applicantNameLabel: MaterialTextView = itemView.findViewById(R.id.applicantNameLabel)
        var applicantNumberLabel: MaterialTextView = itemView.findViewById(R.id.applicantNumberLabel)
        var applicationStatusLabel: MaterialTextView = itemView.findViewById(R.id.applicationStatusLabel)
        var isInsideForest: MaterialTextView = itemView.findViewById(R.id.insideFB)
    var clMain: CardView = itemView.findViewById(R.id.clMain)
    }

    // Inflate the application layout for each item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplicationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_application_details, parent, false)
        return ApplicationViewHolder(view)
    }
    // Bind data to the views in each application layout item
    override fun onBindViewHolder(holder: ApplicationViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val application = applicationList[position]

        // Rows of later pages join the snapshot on bind; rows a filter has dropped stay in it, so a
        // later search or an empty query brings them back.
        applicationListFull.addAll(applicationList.filterNot { it in applicationListFull })
        holder.applicationDate.text = application.applicationDate?.let {
            CommonUtilities.formatDateDDMMYYYY(it)
        }
        holder.applicantName.text = application.firstName
        holder.applicantMobile.text = application.applicantMobile
        holder.applicationStatus.text = application.applicationStatus?.uppercase()
        // A null inside_forest is shown as "No", the same as false.
        holder.isInsideForest.text =  if (application.inside_forest == true) "Yes" else "No"

        //Item click listener
        holder.clMain.setOnClickListener {
        // Taps on items without an applicationId are ignored; the position passed on is the one
        // captured at bind time, which can be stale after the list changes.
        application.applicationId?.let { appId ->
        clickListener.onFilterByDurationItemClick(position, appId)
        }
        }

        // The three status branches are empty, so the status has no effect on the view beyond its
        // uppercased text.
        when(application.applicationStatus)
        {
            "pending" -> {

            }

            "approved" -> {

            }

            "rejected" -> {

            }
        }
    }

    // Return the total number of items in the list
    override fun getItemCount(): Int {
        return applicationList.size
    }

    override fun getFilter(): Filter {
        return applicationFilter
    }

    private val applicationFilter: Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filteredList: ArrayList<ApplicationListResponse> = ArrayList()

            // Filter based on constraint
            if (constraint == null || constraint.isEmpty()) {
                // A null or empty query returns every item in the snapshot.
                filteredList.addAll(applicationListFull)
            } else {
                // The query is lowercased and stripped of leading and trailing control characters
                // and spaces, so " Pending " matches a status of "pending".
                val filterPattern = constraint.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }

                // Items missing any of the searched fields are skipped
                for (item in applicationListFull) {
                    // An item with a null date, name, mobile or status never matches a non-empty
                    // query, even when another field would.
                    val applicationDate = item.applicationDate ?: continue
                    val firstName = item.firstName ?: continue
                    val applicantMobile = item.applicantMobile ?: continue
                    val applicationStatus = item.applicationStatus ?: continue
                    // The date is compared as stored, not lowercased and not in the DD/MM/YYYY
                    // form shown on screen, so a query must match the raw value.
                    if (applicationDate.contains(filterPattern) ||
                        firstName.lowercase().contains(filterPattern) ||
                        applicationStatus.lowercase().contains(filterPattern) ||
                        applicantMobile.lowercase().contains(filterPattern)) {
                        filteredList.add(item)
                    }
                }
            }

            val results = FilterResults()
            results.values = filteredList
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // applicationList is the same list the adapter renders, so clearing it in place
            // changes getItemCount at once.
            applicationList.clear()
            // The cast holds because performFiltering always stores an ArrayList in values,
            // including an empty one when nothing matches.
            applicationList.addAll(results.values as ArrayList<ApplicationListResponse>)
            notifyDataSetChanged()
        }
    }

    interface FilterViewItemClickListener {
        fun onFilterByDurationItemClick(adapterPosition: Int, applicationId: String)
    }
}
