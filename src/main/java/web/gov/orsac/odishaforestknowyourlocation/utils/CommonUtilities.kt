package web.gov.orsac.odishaforestknowyourlocation.utils

import android.content.Context
import com.lanvemex.sendotpandroid.library.utils.ConnectivityUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Helpers shared by the screens; callers use them in the static form CommonUtilities.f(...).
 */
object CommonUtilities {

    /**
     * True when the active network is cellular or Wi-Fi, as the OTP library's ConnectivityUtils
     * reads it. Callers run it off the main thread before each server call.
     */
    fun hasInternetConnected(context: Context): Boolean {
        return ConnectivityUtils.isMobileOrWifiConnected(context)
    }

    /**
     * Turns a server date such as "2024-05-17 10:22:33" or "2024-05-17" into "17/05/2024"; the
     * time part is ignored, and text that does not start with such a date is returned as given.
     */
    fun formatDateDDMMYYYY(date: String): String {
        val serverFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        serverFormat.isLenient = false
        return try {
            SimpleDateFormat("dd/MM/yyyy", Locale.US).format(serverFormat.parse(date)!!)
        } catch (e: ParseException) {
            date
        }
    }
}
