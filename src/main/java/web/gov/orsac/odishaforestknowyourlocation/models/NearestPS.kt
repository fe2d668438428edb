/*
 * Holds one nearest police station record; the annotations map JSON keys onto differently named
 * Kotlin properties.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class NearestPS(
    @Json(name = "cctns_police_station_name" )
    var nearPS: String?,
    @Json(name = "distance" )
    var distance: String?,
    @Json(name = "nearest_ps" )
    var nearestPS: String?
)
