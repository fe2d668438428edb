/*
 * Carries a single serialid under the JSON key serialid, which is 0 when the caller gives no
 * value.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class RequestApplicationDetails(
    @Json(name = "serialid")
    var serialid: Int = 0,
)
