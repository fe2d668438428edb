/*
 * Moshi record for micro-watershed and parent watershed codes and names plus area_ha, all kept as
 * nullable strings under unchanged JSON keys.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class WaterShedDetails(
    @Json(name = "micro_watershed_code")
    var micro_watershed_code: String?,
    @Json(name = "micro_watershed_name")
    var micro_watershed_name: String?,
    @Json(name = "watershed_code")
    var watershed_code: String?,
    @Json(name = "watershed_name")
    var watershed_name: String?,
    @Json(name = "area_ha")
    var area_ha: String?,
)
