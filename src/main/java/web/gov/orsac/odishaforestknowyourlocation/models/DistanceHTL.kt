/*
 * Moshi model holding a single "distance" value, kept as a string.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class DistanceHTL (
    @Json(name = "distance")
   var distance: String?
)
