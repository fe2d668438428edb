/*
 * Application subclass that sets up the SendOTP library when the process starts.
 */
package web.gov.orsac.odishaforestknowyourlocation

import android.app.Application
import com.lanvemex.sendotpandroid.library.internal.SendOTP

class KYFLApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        SendOTP.initializeApp(this)
    }

}
