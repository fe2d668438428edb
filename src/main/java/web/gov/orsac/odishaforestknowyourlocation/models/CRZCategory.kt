/*
 * Moshi model pairing a distance string with its "crz_category" value.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class CRZCategory(
    @Json(name = "distance")
    var distance: String?,

    @Json(name = "crz_category")
    var crz_category: String?,
)
