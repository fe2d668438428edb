package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textview.MaterialTextView
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.ForestInfoHead

class ApplicationRequestActivity : AppCompatActivity() {

    private var fbLat = 0.0
    private var fbLon = 0.0
    private var policeLat = 0.0
    private var policeLon = 0.0
    private var isInFB = false
    private var affnLat = 0.0
    private var affnLon = 0.0

    private fun setNAOtherLoc() {

        // Every field of the other-location section is reset to "not available" together, so no
        // stale values from an earlier result remain.
        findViewById<MaterialTextView>(R.id.htlText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.crzText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.affnText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.affnDistText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.taxonomyText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.surfaceText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.geomorphoText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.rockText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.catchmentText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.basinText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.watershedText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.fcdText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.nearestIndEstateText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.nearestIndText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.industryAuthText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.industryDistText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.ownerMinesText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.nearestMineText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.minesDistText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.mineMineralText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.minesInside).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.industryIs).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.sairatDistance).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.nearestSairatText).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.sairatInside).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forestTypeText).text = getString(R.string.not_available)
    }

    private fun checkAndFormatFDDistance(result: String?) {
        if (result == null)
            findViewById<MaterialTextView>(R.id.crow_dist).text = getString(R.string.not_available)
        else {
            try {
                // Any text that does not parse as a double lands in the catch and shows "not
                // available" instead of crashing. Null is handled above the same way.
                val distance = result.toDouble()
                findViewById<MaterialTextView>(R.id.crow_dist).text =
                    String.format("%.3f", distance)
            } catch (e: Exception) {
                findViewById<MaterialTextView>(R.id.crow_dist).text = getString(R.string.not_available)
            }
        }
    }

    private fun checkAndFormatPoliceDistance(result: String?) {
        if (result == null)
            findViewById<MaterialTextView>(R.id.police_dist).text = getString(R.string.not_available)
        else {
            try {
                val distance = result.toDouble()
                findViewById<MaterialTextView>(R.id.police_dist).text =
                    String.format("%.3f", distance)
            } catch (e: Exception) {
                findViewById<MaterialTextView>(R.id.police_dist).text = getString(R.string.not_available)
            }
        }
    }

    private fun checkAndFormatArea(result: String?) {
        if (result == null)
            findViewById<MaterialTextView>(R.id.areaHa).text = getString(R.string.not_available)
        else {
            try {
                // acres to hectares
                val distance = result.toDouble() / 2.471
                findViewById<MaterialTextView>(R.id.areaHa).text =
                    String.format("%.3f", distance)
            } catch (e: Exception) {
                findViewById<MaterialTextView>(R.id.areaHa).text = getString(R.string.not_available)
            }
        }
    }

    private fun checkAndFormatAreaAcre(result: String?) {
        if (result == null) findViewById<MaterialTextView>(R.id.areaAcre).text =
            getString(R.string.not_available)
        else {
            try {
                // The value is shown as given, in acres. Only areaHa converts it.
                val distance = result.toDouble()
                findViewById<MaterialTextView>(R.id.areaAcre).text =
                    String.format("%.3f", distance)
            } catch (e: Exception) {
                findViewById<MaterialTextView>(R.id.areaAcre).text =
                    getString(R.string.not_available)
            }
        }
    }

    private fun checkInsideForest(data: ForestInfoHead) {
        // A missing distance on the first forest block means the point lies inside that block, so
        // the inside layout is shown and the nearest-block fields are skipped.
        if (data.post?.forestBlock?.get(0)?.distance == null) {
            setInsideForest()
            return
        } else {
            // Without a nearest point there is nothing to locate, so this falls back to the
            // inside-block display as well.
            val nearestPoint = data.post?.forestBlock?.get(0)?.nearestPoint ?: run {
                setInsideForest()
                return
            }
            // These labels are reset on every call because setInsideForest may have changed them
            // to the inside wording earlier.
            findViewById<MaterialTextView>(R.id.forest_inside_blockLabel).text =
                getString(R.string.inside_forest_block)
            findViewById<MaterialTextView>(R.id.forestBlockInside).text = getString(R.string.no_text)
            findViewById<MaterialTextView>(R.id.forest_blockLabel).text =
                getString(R.string.nearest_forest_block)
            findViewById<MaterialTextView>(R.id.forest_distLabel).text =
                getString(R.string.dist_road_near_forest)
            findViewById<MaterialTextView>(R.id.crow_distLabel).text =
                getString(R.string.dist_near_forest)
            findViewById<MaterialTextView>(R.id.forest_typeLabel).text =
                getString(R.string.near_forest_type)
            // fbLat and fbLon change only if both coordinates parse; otherwise they keep their
            // previous values, which start at 0.0.
            getFBData(nearestPoint)
            setInFB(false)
        }
    }

    private fun setInsideForest() {
        // isInFB is set to true only here. Nothing in this class sets it back to false.
        isInFB = true
        findViewById<MaterialTextView>(R.id.forest_inside_blockLabel).text =
            getString(R.string.inside_forest_block)
        findViewById<MaterialTextView>(R.id.forestBlockInside).text = getString(R.string.yes_text)
        findViewById<MaterialTextView>(R.id.forest_blockLabel).text = getString(R.string.forest_block)
        // Distance to a block has no meaning when the point is inside it, so both distance rows
        // are hidden rather than showing a value.
        findViewById<LinearLayout>(R.id.llcrow_dist).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llforest_dist).visibility = View.GONE
    }

    private fun getAffnData(nearestPoint: String) {
        val lat = splitLatitudeLocationData(nearestPoint)
        val lon = splitLongitudeLocationData(nearestPoint)
        // Both parts must be present before either field is written, so latitude and longitude
        // always come from the same point.
        if (lat.isNotEmpty() && lon.isNotEmpty()) {
            affnLat = lat.toDouble()
            affnLon = lon.toDouble()
        }
    }

    private fun getFBData(nearestPoint: String) {
        val lat = splitLatitudeLocationData(nearestPoint)
        val lon = splitLongitudeLocationData(nearestPoint)
        // Same rule as for the other points: a half-parsed point never overwrites fbLat or fbLon.
        if (lat.isNotEmpty() && lon.isNotEmpty()) {
            fbLat = lat.toDouble()
            fbLon = lon.toDouble()
        }
    }

    private fun getPSData(nearestPoint: String) {
        val lat = splitLatitudeLocationData(nearestPoint)
        val lon = splitLongitudeLocationData(nearestPoint)
        // Same rule here: policeLat and policeLon stay at their previous values unless both parts
        // are present.
        if (lat.isNotEmpty() && lon.isNotEmpty()) {
            policeLat = lat.toDouble()
            policeLon = lon.toDouble()
        }
    }

    // The point is given as "...[lon,lat]"; latitude is the value after the comma
    private fun splitLatitudeLocationData(location: String): String {
        return try {
            // Worked example: "POINT[85.8,20.3]" splits to "85.8,20.3]", then "20.3]", then
            // "20.3". Any piece that is missing throws an index error, which is caught and turns
            // into "".
            location.split("[")[1].split(",")[1].split("]")[0]
        } catch (e: Exception) {
            ""
        }
    }

    // Longitude is the value between "[" and the comma
    private fun splitLongitudeLocationData(location: String): String {
        return try {
            // With "POINT[85.8,20.3]" this yields "85.8". Input with no "[" throws, and the catch
            // returns "".
            location.split("[")[1].split(",")[0]
        } catch (e: Exception) {
            ""
        }
    }

    private fun setNAForestLoc() {

        findViewById<MaterialTextView>(R.id.forest_beat).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forest_diivision).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forest_range).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forest_section).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forestCircle).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forestBlock).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.crow_dist).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forestBlockInside).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.forest_dist).text = getString(R.string.not_available)
        // Approval stays disabled while the forest location is unavailable, so a request cannot be
        // approved without forest data.
        findViewById<Button>(R.id.btnApprove).isEnabled = false
    }

    private fun setNARevenueLoc() {
        // Revenue fields are cleared as a group when revenue location data is missing.
        findViewById<MaterialTextView>(R.id.khata_no).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.plot_no).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.district).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.cd_block).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.gp).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.village).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.tehsil).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.thanaNo).text = getString(R.string.not_available)
    }

    private fun setNAPoliceLoc() {
        findViewById<MaterialTextView>(R.id.policestation).text = getString(R.string.not_available)
    }
}
