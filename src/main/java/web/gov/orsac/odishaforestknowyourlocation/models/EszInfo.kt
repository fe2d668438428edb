/*
 * Moshi model pairing a name with a distance, both read as strings.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class EszInfo (
    @Json(name = "distance")
     var distance: String?,

    @Json(name = "name")
    var name: String?,
)
