/*
 * Checks connectivity on the caller's dispatcher. It then switches to the main thread to run the
 * activity's init when online, or to show an offline alert with the offlineLoad message when not.
 */
package web.gov.orsac.odishaforestknowyourlocation.ui.userapplication

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import web.gov.orsac.odishaforestknowyourlocation.R
import web.gov.orsac.odishaforestknowyourlocation.utils.CommonUtilities

suspend fun checkInternetAndLoad(context: Context, activity: ApplicationRequestActivity){
    when (CommonUtilities.hasInternetConnected(context)) {
        true->{
            // Both branches call activity methods that can touch views, so they run on the main
            // dispatcher.
            withContext(Dispatchers.Main){
                activity.init()
            }
        }
        false->{
            withContext(Dispatchers.Main) {
                val text = activity.getString(R.string.offlineLoad)
                activity.openAlertOffline(text)
            }
        }
    }
}
