/*
 * Moshi maps a JSON object onto these six nullable String properties, matching each one by the
 * snake_case key in its @Json annotation.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class Industry (
    @Json(name = "distance" )
    var distance : String?,
    @Json(name = "plots" )
    var plots : String?,
    @Json(name = "authority" )
    var authority : String?,
    @Json(name = "category" )
    var category : String?,
    @Json(name = "ind_estate" )
    var ind_estate : String?,
    @Json(name = "industry_name" )
    var industry_name : String?
)
