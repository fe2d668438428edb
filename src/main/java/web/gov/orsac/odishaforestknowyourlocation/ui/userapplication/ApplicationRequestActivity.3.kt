package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textview.MaterialTextView
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.models.ForestRevenueInfoHead

class ApplicationRequestActivity : AppCompatActivity() {
    /**
     * Holds the most recently rendered data, replaced on every call to loadLocationData.
     */
    private var revenueData: ForestRevenueInfoHead? = null

    // Fills the location, police and record-of-rights views from the loaded forest revenue data.
    private fun loadLocationData(data: ForestRevenueInfoHead) {
        // Stored before any view is touched, so the reference is set even if rendering stops
        // partway.
        revenueData = data

        // A null list and an empty list get the same fallback; only the order of the two fallback
        // calls differs between the branches.
        if (data.post?.revenue != null) {
            if (data.post?.revenue?.isNotEmpty() == true) {

                // Only the first revenue record is shown. Any field that is null shows the
                // not_available string instead.
                if (data.post?.revenue?.get(0)?.khatano != null) {
                    findViewById<MaterialTextView>(R.id.khata_no).text = data.post?.revenue?.get(0)?.khatano
                } else {
                    findViewById<MaterialTextView>(R.id.khata_no).text = getString(R.string.not_available)
                }

                if (data.post?.revenue?.get(0)?.plotno != null) {
                    findViewById<MaterialTextView>(R.id.plot_no).text = data.post?.revenue?.get(0)?.plotno
                } else {
                    findViewById<MaterialTextView>(R.id.plot_no).text = getString(R.string.not_available)
                }

                if (data.post?.revenue?.get(0)?.districtName != null) {
                    findViewById<MaterialTextView>(R.id.district).text = data.post?.revenue?.get(0)?.districtName
                } else {
                    findViewById<MaterialTextView>(R.id.district).text = getString(R.string.not_available)
                }

                if (data.post?.revenue?.get(0)?.blockName != null) {
                    findViewById<MaterialTextView>(R.id.cd_block).text = data.post?.revenue?.get(0)?.blockName
                } else {
                    findViewById<MaterialTextView>(R.id.cd_block).text = getString(R.string.not_available)
                }

                if (data.post?.revenue?.get(0)?.grampanchayatName != null) {
                    findViewById<MaterialTextView>(R.id.gp).text = data.post?.revenue?.get(0)?.grampanchayatName
                } else {
                    findViewById<MaterialTextView>(R.id.gp).text = getString(R.string.not_available)
                }

                if (data.post?.revenue?.get(0)?.revenueVillageName != null) {
                    findViewById<MaterialTextView>(R.id.village).text = data.post?.revenue?.get(0)?.revenueVillageName
                } else {
                    findViewById<MaterialTextView>(R.id.village).text = getString(R.string.not_available)
                }

                if (data.post?.revenue?.get(0)?.tehsilName != null) {
                    findViewById<MaterialTextView>(R.id.tehsil).text = data.post?.revenue?.get(0)?.tehsilName
                } else {
                    findViewById<MaterialTextView>(R.id.tehsil).text = getString(R.string.not_available)
                }

                // The police district view is set to an empty string whenever a revenue record
                // exists. Otherwise it is left to the fallback helpers.
                findViewById<MaterialTextView>(R.id.police_dist).text = ""
            } else {
                setNARevenueLoc()
                setRevenueInfo(false)
            }
        } else {
            setRevenueInfo(false)
            setNARevenueLoc()
        }


        // A null or empty nearest police station list falls back to setNearestPoliceLoc. Only the
        // first entry is used.
        if (data.post?.nearestPs != null) {
            if (data.post?.nearestPs?.isEmpty() == true) {
                setNearestPoliceLoc()
            } else {
                // nearPS is assigned without a null check, so a null value leaves the view with no
                // text rather than not_available.
                findViewById<MaterialTextView>(R.id.police_near).text = data.post?.nearestPs?.get(0)?.nearPS
                checkAndFormatPoliceDistance(
                    data.post?.nearestPs?.get(0)?.distance
                )

                // The !! below is covered by this null check, because the value is read again from
                // the same data.
                if (data.post?.nearestPs?.get(0)?.nearestPS != null) {
                    getPSData(
                        data.post?.nearestPs?.get(0)?.nearestPS!!
                    )
                } else {
                    setNearestPoliceLoc()
                }

            }
        } else {
            setNearestPoliceLoc()
        }

        // Only the first police record is used. An absent or empty list goes to setNAPoliceLoc.
        if (data.post?.police != null) {
            if (data.post?.police?.isNotEmpty() == true) {

                if (data.post?.police?.get(0)?.psName != null) {
                    findViewById<MaterialTextView>(R.id.policestation).text = data.post?.police?.get(0)?.psName
                } else {
                    findViewById<MaterialTextView>(R.id.policestation).text = getString(R.string.not_available)
                }

                if (data.post?.police?.get(0)?.psCode != null) {
                    findViewById<MaterialTextView>(R.id.thanaNo).text = data.post?.police?.get(0)?.psCode
                } else {
                    findViewById<MaterialTextView>(R.id.thanaNo).text = getString(R.string.not_available)
                }

            } else {
                setNAPoliceLoc()
            }
        } else {
            setNAPoliceLoc()
        }

        // Only the first record-of-rights entry is shown. Missing owner or land type shows
        // not_available rather than hiding the row.
        if (data.post?.ror != null) {
            if (data.post?.ror?.isNotEmpty() == true) {

                if (data.post?.ror?.get(0)?.owner != null) {
                    findViewById<MaterialTextView>(R.id.owner).text = data.post?.ror?.get(0)?.owner
                } else {
                    findViewById<MaterialTextView>(R.id.owner).text = getString(R.string.not_available)
                }

                if (data.post?.ror?.get(0)?.landType != null) {
                    findViewById<MaterialTextView>(R.id.land).text = data.post?.ror?.get(0)?.landType
                } else {
                    findViewById<MaterialTextView>(R.id.land).text = getString(R.string.not_available)
                }


                // Both area helpers are given areaAcre from the same record.
                checkAndFormatArea(
                    data.post?.ror?.get(0)?.areaAcre
                )
                checkAndFormatAreaAcre(
                    data.post?.ror?.get(0)?.areaAcre
                )

            } else {
                setNAROR()
            }

        } else {
            setNAROR()
        }
    }

    /**
     * Hides the whole record-of-rights block, header included, instead of filling it with
     * placeholder text as the other sections do.
     */
    private fun setNAROR() {
        findViewById<LinearLayout>(R.id.llRORHead).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llOwner).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llLand).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llArea).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llAreaAcre).visibility = View.GONE
    }

}
