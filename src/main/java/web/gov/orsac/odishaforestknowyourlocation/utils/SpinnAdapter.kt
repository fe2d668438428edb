package web.gov.orsac.odishaforestknowyourlocation.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import web.gov.orsac.odishaforestknowyourlocation.models.CMGIDistrictMaster

/**
 * Spinner adapter over the district list: the spinner and its drop-down show each district's
 * name, and getItem gives the CMGIDistrictMaster at that position.
 */
class SpinnAdapter(
    context: Context,
    resource: Int,
    list: ArrayList<CMGIDistrictMaster>
) : ArrayAdapter<CMGIDistrictMaster>(context, resource, list) {

    /**
     * The resource layout must be a bare TextView, since both views are cast to one. The default
     * text, the item's toString, is replaced by the district name, and a null name leaves the row
     * blank.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        (view as TextView).text = getItem(position)?.districtName
        return view
    }

    /**
     * The drop-down rows need the same override, or they would show each item's toString.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        (view as TextView).text = getItem(position)?.districtName
        return view
    }
}
