package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * Data class for OTP request
 *
 * This class encapsulates the mobile number sent with an OTP request.
 *
 * @property mobileNumber the mobile number, serialized as "mobileno".
 */
data class OTPRequestData (
    @Json(name = "mobileno")
    var mobileNumber: String
)
