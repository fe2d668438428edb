/*
 * Holds one nearby source record that Moshi parses from JSON, with nullable area, distance and id
 * numbers beside nullable text fields.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class SairatSource(
    @Json(name = "area_ac") var area_ac: Double?,
    @Json(name = "area_ha") var area_ha: Double?,
    @Json(name = "distance") var distance: Double?,
    @Json(name = "dist_name") var dist_name: String?,
    @Json(name = "gid") var gid: Int?,
    @Json(name = "location") var location: String?,
    @Json(name = "source") var source: String?,
    @Json(name = "source_type") var source_type: String?,
    @Json(name = "teh_name") var teh_name: String?
)
