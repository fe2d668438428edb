/*
 * Moshi writes the mobile number under the JSON key mobileno.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class LoginRequestData(
    @Json(name = "mobileno")
    var mobileNumber: String
)
