/*
 * Hosts the dashboard, wiring the toolbar and navigation drawer to the navigation controller and
 * filling the drawer header with the stored user's name and mobile number. onCreate must build
 * appBarConfiguration before onSupportNavigateUp can use it. Pressing back asks for confirmation
 * before closing the screen. The toolbar menu opens the login screen.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.dashboard

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.navigation.NavigationView

import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.ui.login.ActivityLogin

class KYLActivity : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_k_y_l)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.nav_map,
                R.id.nav_home,
                R.id.nav_local,
                R.id.nav_settings
            )
        )
            .setOpenableLayout(drawerLayout)
            .setFallbackOnNavigateUpListener(AppBarConfiguration.OnNavigateUpListener {
                // Returning false means that when there is nothing to go up to,
                // onSupportNavigateUp falls through to super.onSupportNavigateUp.
                return@OnNavigateUpListener false
            })
            .build()
           setupActionBarWithNavController(navController, appBarConfiguration)
           navView.setupWithNavController(navController)
           val pref: SharedPreferences = getSharedPreferences("OD-KYFL", MODE_PRIVATE)
           val headerView: View = navView.getHeaderView(0);
           var userName: TextView = headerView.findViewById(R.id.userName)
           var userMobile: TextView = headerView.findViewById(R.id.userMobile)
               // Builds the display name by appending non-empty middle and last names with single
               // spaces, so "A", "", "C" gives "A C". An empty first name leaves a leading space.
               var fName = pref.getString("FIRST_NAME", "")
               val mName = pref.getString("MIDDLE_NAME", "")
               val lName = pref.getString("LAST_NAME", "")
               if (!mName.isNullOrEmpty()) {
                   fName = "$fName $mName"
               }
               if (!lName.isNullOrEmpty()) {
                   fName = "$fName $lName"
               }
               var mobile = pref.getString("MOBILE_NUMBER", "")
               val bundle = intent.extras
               // The login flag is read only when extras exist. With extras but no isloggedIn key,
               // the default false applies and the header shows the welcome text and app name.
               // With no extras at all, the stored name and mobile stay.
               if (bundle != null) {
                   val isLoggedIn = bundle.getBoolean("isloggedIn", false)
                   if (!isLoggedIn) {
                       fName = getString(R.string.welcome_head)
                       mobile = getString(R.string.app_name)
                   }
               }
               userName.text = fName
               userMobile.text = mobile

       }
       /**
        * Shows an untitled, non-cancellable dialog built from the search layout, which closes only
        * through its yes button.
        */
       private fun showDialog() {
           val dialog = Dialog(this)
           dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
           dialog.setCancelable(false)
           dialog.setContentView(R.layout.search_custom_layout)
           val yesBtn: Button = dialog.findViewById(R.id.btn_yes)
           yesBtn.setOnClickListener {
               dialog.dismiss()
           }
           dialog.show()
       }
       override fun onSupportNavigateUp(): Boolean {
           val navController = findNavController(R.id.nav_host_fragment)
           // Lets the navigation controller handle Up, which opens the drawer on top-level
           // screens. The activity's own handling runs only when the controller declines.
           return navController.navigateUp(appBarConfiguration)
                   || super.onSupportNavigateUp()
       }
       //back btn
       override fun onBackPressed() {
           val exit = getString(R.string.logout_text)
           val exit_head = getString(R.string.exit_head)

           // Because super is not called here, back does not step through the navigation history;
           // every press goes to the confirmation dialog instead.
           openExitDialog(exit, exit_head)
       }
       private fun openExitDialog(exit: String, exit_head: String) {

           val builder = AlertDialog.Builder(this)
           // With setCancelable(false), the dialog closes only through one of its two buttons.
           builder.setMessage(exit)
               .setCancelable(false)
               .setPositiveButton(
                   getString(R.string.proceed_text),
                   DialogInterface.OnClickListener { dialog, id ->
                       finish()
                       // Proceed finishes the activity, then passes the press on to the default
                       // back handling.
                       super.onBackPressed()
                   })
               .setNegativeButton(
                   getString(R.string.cancel_text),
                   DialogInterface.OnClickListener { dialog, id ->
                       dialog.dismiss()
                   })
           val alert = builder.create()
           alert.setTitle(exit_head)
           alert.show()

       }
       override fun onCreateOptionsMenu(menu: Menu?): Boolean {
           // Returning true makes the inflated menu visible.
           menuInflater.inflate(R.menu.application_search_menu, menu)
           return true
       }

       override fun onOptionsItemSelected(item: MenuItem): Boolean {
           return when {
               item.itemId == R.id.action_app_details -> {
                   goToApplicationList()
                   true
               }
               else -> super.onOptionsItemSelected(item)
           }
       }

       private fun goToApplicationList() {
           // Starts the login screen on top of this one without finishing it, so pressing back
           // there returns here.
           startActivity(Intent(this, ActivityLogin::class.java))
       }
}
