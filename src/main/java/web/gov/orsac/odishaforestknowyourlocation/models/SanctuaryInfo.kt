/*
 * Moshi-mapped sanctuary record holding a nullable name and a distance kept as text.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class SanctuaryInfo (
    @Json(name = "distance")
    var distance : String?,
    @Json(name = "name")
    var name: String?
)
