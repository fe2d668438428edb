package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textview.MaterialTextView
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.ui.maps.MapsActivity
import web.gov.orsac.odishaforestknowyourlocation.utils.CalculateDistanceTime

class ApplicationRequestActivity : AppCompatActivity() {

    private var isInFB = false
    private var fbLat = 0.0
    private var fbLon = 0.0


    private  var policeLat = 0.0
    private  var policeLon = 0.0

    private  var affnLat = 0.0
    private  var affnLon = 0.0



    private fun setNearestPoliceLoc() {
        findViewById<MaterialTextView>(R.id.police_dist).text = getString(R.string.not_available)
        findViewById<MaterialTextView>(R.id.police_near).text = getString(R.string.not_available)
    }

    private fun openAlertDialog(messageText: String, titleText: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText).setCancelable(false)
            .setPositiveButton(getString(R.string.ok_text)) { dialog, _ ->
                dialog.dismiss()
            }
        val alert = builder.create()
        alert.setTitle(titleText)
        alert.show()
    }

    override fun onBackPressed() {
        // The exit transition is set before finish so the slide-out plays; super.onBackPressed is
        // still called after finish, which on an already finishing activity has no further effect.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right)
        finish()
        super.onBackPressed()
    }

    private fun openExitDialog(messageText: String, titleText: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(messageText).setCancelable(false)
            .setPositiveButton(getString(R.string.proceed_text)) { _, _ ->
                overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right)
                finish()
                // Calls the activity's own base back handling from inside the dialog listener,
                // ending the screen the same way as onBackPressed.
                super.onBackPressed()
            }
            .setNegativeButton(getString(R.string.cancel_text)) { dialog, _ ->
                dialog.dismiss()
            }
        val alert = builder.create()
        alert.setTitle(titleText)
        alert.show()
    }

    private fun showIdAlertDialogButtonClicked() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        // Inflated with a null parent because the dialog supplies its own container; layout
        // parameters from the root of the layout are not applied.
        val dialogView: View = layoutInflater.inflate(R.layout.alert_id_proof_type, null)
        builder.setView(dialogView)
        val alertDialog: AlertDialog = builder.create()
        dialogView.findViewById<CardView>(R.id.clMain).setOnClickListener {
            // The chosen identity document type is stored only as the button label; anything
            // needing the choice must read it from btnId.
            findViewById<Button>(R.id.btnId).text =
                getString(R.string.driving_licence)
            alertDialog.dismiss()
        }
        dialogView.findViewById<CardView>(R.id.clMain3).setOnClickListener {
            findViewById<Button>(R.id.btnId).text = getString(R.string.voter_card)
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    private fun showNavigateAlertDialogButtonClicked() {
        // A coordinate pair counts as unset when both parts are zero or below, so this only fires
        // when no destination of the three kinds is known; all are 0.0 until assigned.
        if (fbLat <= 0 && fbLon <= 0 && policeLat <= 0 && policeLon <= 0
            && affnLat <= 0 && affnLon <= 0
        ) {
            val alrt = getString(R.string.alert_head)
            openAlertDialog(
                "Navigation not supported on Forest block, Afforestation Site or Police Station for the location!!",
                alrt
            )
        } else {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this@ApplicationRequestActivity)
            val dialogView: View = layoutInflater.inflate(R.layout.alert_navigate, null)
            builder.setView(dialogView)
            val alertDialog: AlertDialog = builder.create()
            if (policeLat <= 0 && policeLon <= 0) dialogView.findViewById<CardView>(R.id.clMain).setVisibility(
                View.GONE
            )
            dialogView.findViewById<CardView>(R.id.clMain).setOnClickListener {
                alertDialog.dismiss()
                navigatePolice()
            }
            // Each card is hidden only when both its coordinates are non-positive; the click
            // handler is still attached, and the navigate methods re-check with "or", so a pair
            // with one positive part shows a card that then only shows a toast.
            if (fbLat <= 0 && fbLon <= 0) dialogView.findViewById<CardView>(R.id.clMain2)
                .setVisibility(View.GONE)
            dialogView.findViewById<CardView>(R.id.clMain2).setOnClickListener {
                alertDialog.dismiss()
                navigateFB()
            }
            if (affnLat <= 0 && affnLon <= 0) dialogView.findViewById<CardView>(R.id.clMain3)
                .setVisibility(View.GONE)
            dialogView.findViewById<CardView>(R.id.clMain3).setOnClickListener {
                alertDialog.dismiss()
                navigateAFFN()
            }
            alertDialog.show()
        }
    }

    private fun navigatePolice() {
        // Stricter than the visibility test in the dialog: either part being zero or negative
        // blocks navigation, so a point at latitude 10.0, longitude 0.0 is rejected here.
        if (policeLat <= 0 || policeLon <= 0) {
            Toast.makeText(
                applicationContext,
                "No Police Station Location information to navigate!!", Toast.LENGTH_SHORT
            ).show()
        } else {
            navgigateTo(policeLat, policeLon)
        }
    }

    private fun navigateFB() {
        // Being inside a forest block takes priority over having coordinates, so no route to a
        // block is offered once the user is already in one.
        if (isInFB) {
            Toast.makeText(applicationContext, "Hey you are already inside a Forest Block!!", Toast.LENGTH_SHORT).show()
        } else {
            if (fbLat <= 0 || fbLon <= 0) {
                Toast.makeText(
                    applicationContext,
                    "No nearest FB Location information to navigate!!", Toast.LENGTH_SHORT
                ).show()
            } else {
                navgigateTo(fbLat, fbLon)
            }
        }
    }

    private fun navigateAFFN() {
        if (affnLat <= 0 || affnLon <= 0) {
            Toast.makeText(
                applicationContext,
                "No Nearest Afforestation Location information to navigate!!", Toast.LENGTH_SHORT
            ).show()
        } else {
            navgigateTo(affnLat, affnLon)
        }
    }

    private fun navgigateTo(lat: Double, lon: Double) {
        // The google.navigation scheme starts turn-by-turn guidance to the point; lat and lon are
        // written with Double's default toString, e.g. "q=20.29,85.82".
        val gmmIntentUri = Uri.parse("google.navigation:q=$lat,$lon")
        val mapIntent = Intent(
            Intent.ACTION_VIEW,
            gmmIntentUri
        )
        // Pinning the package means only Google Maps can handle the intent, so resolveActivity
        // returning null is read as "Maps not installed" instead of falling back to another app.
        mapIntent.setPackage("com.google.android.apps.maps")
        if (mapIntent.resolveActivity(packageManager) == null)
            Toast.makeText(
                this.applicationContext,
                "Navigational Tool not installed!! Please install google maps to navigate!!",
                Toast.LENGTH_SHORT
            ).show()
        else
            startActivity(mapIntent)
    }


    private fun getGoogleDistances() {
        try {
            // Coordinates arrive as strings under keys taken from string resources; a missing
            // extra becomes 0.0, while a malformed string throws NumberFormatException and is
            // caught below, skipping both lookups.
            val latitude = intent.extras?.getString(getString(R.string.latitude_text))?.toDouble() ?: 0.0
            val longitude = intent.extras?.getString(getString(R.string.longitude_text))?.toDouble() ?: 0.0

            // Check Police Station distance
            if (policeLat > 0 || policeLon > 0) {
                val latLng1 = LatLng(latitude, longitude)
                val latLng2 = LatLng(policeLat, policeLon)
                val distanceCalculator = CalculateDistanceTime(this)
                // The request is started before the listener is attached; the callback is expected
                // to deliver data[0] as distance and data[1] as time, and a one-element list would
                // throw inside the listener, outside this try block.
                distanceCalculator.getDirectionsUrl(latLng1, latLng2)
                // A separate calculator per destination keeps the police and forest block results
                // from overwriting each other's listener.
                distanceCalculator.setLoadListener { data ->
                    if (data.isNotEmpty()) {
                        findViewById<MaterialTextView>(R.id.police_Roaddist).text = "${data[0]}"
                        findViewById<LinearLayout>(R.id.llpolice_distRoad).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.googlePower1).visibility = View.VISIBLE

                        findViewById<MaterialTextView>(R.id.police_Roadtime).text = "${data[1]}"
                        findViewById<LinearLayout>(R.id.llpolice_timeRoad).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.googlePower2).visibility = View.VISIBLE
                    }
                }
            }

            // Check Forest Block distance
            if (!isInFB && (fbLat > 0 || fbLon > 0)) {
                val latLng1 = LatLng(latitude, longitude)
                val latLng2 = LatLng(fbLat, fbLon)
                val distanceCalculator = CalculateDistanceTime(this)
                distanceCalculator.getDirectionsUrl(latLng1, latLng2)
                distanceCalculator.setLoadListener { data ->
                    if (data.isNotEmpty()) {
                        findViewById<MaterialTextView>(R.id.forest_dist).text = "${data[0]}"
                        findViewById<LinearLayout>(R.id.llforest_dist).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.googlePower3).visibility = View.VISIBLE

                        findViewById<MaterialTextView>(R.id.forest_time).text = "${data[1]}"
                        findViewById<LinearLayout>(R.id.llforest_time).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.googlePower4).visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure leaves the road distance rows in whatever visibility they already had;
            // no message is shown to the user.
            e.printStackTrace()
        }
    }

    private fun callMapsActivity() {
        val intent = Intent(this, MapsActivity::class.java)
        // Values are read back from the text views, so MapsActivity receives whatever is currently
        // displayed, including "not available" placeholders set by setNearestPoliceLoc.
        intent.putExtra("khataNo", findViewById<MaterialTextView>(R.id.khata_no).text.toString())
        intent.putExtra("plot_no", findViewById<MaterialTextView>(R.id.plot_no).text.toString())
        intent.putExtra("district", findViewById<MaterialTextView>(R.id.district).text.toString())
        intent.putExtra("cd_block", findViewById<MaterialTextView>(R.id.cd_block).text.toString())
        intent.putExtra("gp", findViewById<MaterialTextView>(R.id.gp).text.toString())
        intent.putExtra("village", findViewById<MaterialTextView>(R.id.village).text.toString())
        intent.putExtra("tehsil", findViewById<MaterialTextView>(R.id.tehsil).text.toString())
        intent.putExtra("policestation", findViewById<MaterialTextView>(R.id.policestation).text.toString())
        intent.putExtra("thanaNo", findViewById<MaterialTextView>(R.id.thanaNo).text.toString())
        intent.putExtra("forest_beat", findViewById<MaterialTextView>(R.id.forest_beat).text.toString())
        intent.putExtra("forest_diivision", findViewById<MaterialTextView>(R.id.forest_diivision).text.toString())
        intent.putExtra("forest_range", findViewById<MaterialTextView>(R.id.forest_range).text.toString())
        intent.putExtra("forest_section", findViewById<MaterialTextView>(R.id.forest_section).text.toString())
        intent.putExtra("forestCircle", findViewById<MaterialTextView>(R.id.forestCircle).text.toString())
        intent.putExtra("forestBlock", findViewById<MaterialTextView>(R.id.forestBlock).text.toString())
        intent.putExtra("forestType", findViewById<MaterialTextView>(R.id.forestType).text.toString())
        intent.putExtra("forestBlockInside", findViewById<MaterialTextView>(R.id.forestBlockInside).text.toString())
        intent.putExtra("latitude", findViewById<MaterialTextView>(R.id.latitude).text.toString())
        intent.putExtra("longitude", findViewById<MaterialTextView>(R.id.longitude).text.toString())
        intent.putExtra("fbDistance", findViewById<MaterialTextView>(R.id.crow_dist).text.toString())
        // fbRoadDistance is the text of forest_dist, which only holds a value once the forest
        // block distance callback has run; before that it carries the layout's initial text.
        intent.putExtra("fbRoadDistance", findViewById<MaterialTextView>(R.id.forest_dist).text.toString())
        intent.putExtra("policeDist", findViewById<MaterialTextView>(R.id.police_dist).text.toString())
        intent.putExtra("nearestPS", findViewById<MaterialTextView>(R.id.police_near).text.toString())
        intent.putExtra("owner",findViewById<MaterialTextView>(R.id.owner).text.toString())
        intent.putExtra("landType",findViewById<MaterialTextView>(R.id.land).text.toString())
        intent.putExtra("areaHa",findViewById<MaterialTextView>(R.id.areaHa).text.toString())
        intent.putExtra("areaAcre",findViewById<MaterialTextView>(R.id.areaAcre).text.toString())
        // type 2 tells MapsActivity which caller opened it; the meaning of the number is defined
        // on the receiving side.
        intent.putExtra("type", 2)
        startActivity(intent)
        // Must follow startActivity so the fade applies to this transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

    }
}
