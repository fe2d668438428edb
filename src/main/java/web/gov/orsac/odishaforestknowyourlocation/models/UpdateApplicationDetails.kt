/*
 * Moshi payload for an application update; the userid property uses the JSON key approved_by, and
 * serialid defaults to 0.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class UpdateApplicationDetails(
    @Json(name = "serialid")
    var serialid: Int? = 0,
    @Json(name = "approved_by")
    var userid: String?,
    @Json(name = "status")
    var status: String?
)
