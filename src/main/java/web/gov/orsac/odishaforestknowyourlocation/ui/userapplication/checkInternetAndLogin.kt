/*
 * Checks connectivity on the caller's dispatcher before an application is submitted. When online
 * it starts the activity's OTP service check on the main thread; when offline it shows an alert
 * with the offlineApply message.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.utils.CommonUtilities

suspend fun checkInternetAndLogin(context: Context, tActivity: ApplicationRequestActivity){
    when (CommonUtilities.hasInternetConnected(context)) {
        true->{
            withContext(Dispatchers.Main){
                tActivity.checkOTPService()
            }
        }
        // The message is read from the activity's resources, so it follows the activity's current
        // locale.
        false->{
            withContext(Dispatchers.Main) {
                val text = tActivity.getString(R.string.offlineApply)
                tActivity.openAlertOffline(text)
            }
        }
    }
}
