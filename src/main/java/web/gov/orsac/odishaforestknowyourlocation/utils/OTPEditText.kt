package web.gov.orsac.odishaforestknowyourlocation.utils

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The OTP screen's code field (layout activity_otp, id inputCode).
 */
class OTPEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /**
     * Limits the code to maxLength characters; longer input is cut off as it is typed.
     */
    fun setMaxLength(maxLength: Int) {
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }
}
