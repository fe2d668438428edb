/*
 * Shows saved location records as cards with their date, latitude and longitude, and lets a search
 * box narrow them down. The adapter renders whatever is in applicationList, while
 * applicationListFull holds a copy taken at construction. The Filter searches that copy, rewrites
 * applicationList in place and refreshes the whole list. Tapping a card hands its record to the
 * onItemClicked callback.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.adapter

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
import web.gov.orsac.odishaforestknowyourlocation.roomentity.LocationEntity

class LocationListAdapter(
    val applicationList: MutableList<LocationEntity>,
    private val onItemClicked: (LocationEntity) -> Unit
) : RecyclerView.Adapter<LocationListAdapter.ApplicationViewHolder>(), Filterable {
    /**
     * This is the unfiltered snapshot that the filter always searches. Records the caller adds to
     * applicationList later are not in it, so clearing the search brings back only the records
     * present at construction.
     */
    private var applicationListFull: ArrayList<LocationEntity> = ArrayList(applicationList)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplicationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_application_local_details, parent, false)
        return ApplicationViewHolder(view)
    }

    override fun onBindViewHolder(holder: ApplicationViewHolder, position: Int) {
        val currentItem = applicationList[position]
        holder.applicantDate.text = currentItem.appdate
        var lat: String? = currentItem.latitude;
        var lon: String? =currentItem.longitude

        // Show coordinates with six decimals; keep the raw text if it is not a number
        try {
            if (lat != null){
                 // For example, "20.5" becomes "20.500000". If latitude parses but longitude
                 // throws, latitude keeps its formatted text and longitude stays raw.
                 lat = String.format("%.6f",currentItem.latitude.toDouble())
            }
            if (lon != null){
                 lon = String.format("%.6f",currentItem.longitude.toDouble())
            }
        }catch (ex: Exception){
        }
        


        holder.applicationLat.text = lat
        holder.applicantLon.text = lon
        // The listener captures the record bound at this moment, so a recycled card reports the
        // record from its latest bind.
        holder.clMain.setOnClickListener {
            onItemClicked(currentItem)
        }
    }

    override fun getItemCount(): Int {
        return applicationList.size
    }

    override fun getFilter(): Filter {
        return applicationFilter
    }

    private val applicationFilter: Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filteredList: ArrayList<LocationEntity> = ArrayList<LocationEntity>()
            if (constraint == null || constraint.isEmpty()) {
                filteredList.addAll(applicationListFull)
            } else {
                // The query is lowercased and stripped of leading and trailing spaces and control
                // characters, so " 20.5 " matches a latitude of "20.512345".
                val query = constraint.toString().lowercase(Locale.ROOT).trim { it <= ' ' }
                // Checks date, then latitude, then longitude, and stops at the first field that
                // contains the query, so each record is added at most once.
                for (item in applicationListFull) {
                    val dateText = item.appdate.lowercase(Locale.ROOT)
                    if (dateText.contains(query)) {
                        filteredList.add(item)
                    } else {
                        val latitudeText = item.latitude.lowercase(Locale.ROOT)
                        if (latitudeText.contains(query)) {
                            filteredList.add(item)
                        } else {
                            val longitudeText = item.longitude.lowercase(Locale.ROOT)
                            if (longitudeText.contains(query)) {
                                filteredList.add(item)
                            }
                        }
                    }
                }
            }
            val results = FilterResults()
            results.values = filteredList
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Runs on the UI thread. The list is changed in place because the adapter and whoever
            // passed it in share this same list object.
            applicationList.clear()
            applicationList.addAll(results.values as ArrayList<LocationEntity>)
            notifyDataSetChanged()
        }
    }

    class ApplicationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var applicationLat: MaterialTextView
        var applicantLon: MaterialTextView
        var applicantDate: MaterialTextView
        var clMain: CardView

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        init {
            applicationLat = itemView.findViewById(R.id.applicationLat)
            applicantLon = itemView.findViewById(R.id.applicantLon)
            applicantDate = itemView.findViewById(R.id.applicantDate)
            clMain = itemView.findViewById(R.id.clMain)
        }

    }

    init {
        applicationListFull = ArrayList(applicationList)
    }

}
