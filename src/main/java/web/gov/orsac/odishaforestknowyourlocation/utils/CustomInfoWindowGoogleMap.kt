package web.gov.orsac.odishaforestknowyourlocation.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import web.gov.orsac.odishaforestknowyourlocation.R

/**
 * MapsActivity's info window: shows the InfoWindowData held in the marker's tag, one
 * "label value" line per field, inside the map's default window frame. A marker whose tag is no
 * InfoWindowData gets the map's default window. The marker passed in is the one MapsActivity
 * tags; the map hands over the marker to show on each call.
 */
class CustomInfoWindowGoogleMap(private val context: Context, marker: Marker) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? {
        return null
    }

    override fun getInfoContents(marker: Marker): View? {
        val data = marker.tag as? InfoWindowData ?: return null
        val view = LayoutInflater.from(context).inflate(R.layout.map_custom_infowindow, null)
        // Labels come from the report's own strings where it has one, plain text otherwise; a
        // missing value shows as an empty one.
        fun show(id: Int, label: String, value: String?) {
            view.findViewById<TextView>(id).text = label + " " + (value ?: "")
        }
        show(R.id.info_latitude, "Latitude:", data.latitude)
        show(R.id.info_longitude, "Longitude:", data.longitude)
        show(R.id.info_district, context.getString(R.string.district), data.district)
        show(R.id.info_cdblock, context.getString(R.string.block), data.cdblock)
        show(R.id.info_tehsil, context.getString(R.string.tehsil), data.tehsil)
        show(R.id.info_grampanchayat, context.getString(R.string.gp), data.grampanchayat)
        show(R.id.info_village, context.getString(R.string.village), data.village)
        show(R.id.info_plotno, context.getString(R.string.plot_no), data.plotno)
        show(R.id.info_khatano, context.getString(R.string.khata_no), data.khatano)
        show(R.id.info_areaHa, context.getString(R.string.area_ha), data.areaHa)
        show(R.id.info_owner, "Owner:", data.owner)
        show(R.id.info_landType, "Land Type:", data.landType)
        show(R.id.info_thanaNo, context.getString(R.string.thana_no), data.thanaNo)
        show(R.id.info_policestation, context.getString(R.string.police_station), data.policestation)
        show(R.id.info_policedistance, "Police Station Distance:", data.policedistance)
        show(R.id.info_nearestPS, "Nearest Police Station:", data.nearestPS)
        show(R.id.info_forestCircle, "Forest Circle:", data.forestCircle)
        show(R.id.info_forestdivision, context.getString(R.string.forest_division), data.forestdivision)
        show(R.id.info_forestrange, context.getString(R.string.forest_range), data.forestrange)
        show(R.id.info_forestsection, context.getString(R.string.forest_section), data.forestsection)
        show(R.id.info_forestbeat, context.getString(R.string.forest_beat), data.forestbeat)
        show(R.id.info_forestblock, context.getString(R.string.forest_block), data.forestblock)
        show(R.id.info_insideForestBlock, context.getString(R.string.inside_forest_block), data.insideForestBlock)
        show(R.id.info_forestType, "Forest Type:", data.forestType)
        show(R.id.info_crowdistance, context.getString(R.string.dist_near_forest), data.crowdistance)
        show(R.id.info_forestdistance, context.getString(R.string.dist_road_near_forest), data.forestdistance)
        return view
    }
}
