/*
 * Moshi-mapped record of one afforestation asset near a point; every value, numeric-looking ones
 * too, is a nullable string.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class AfforestationDetails (
    @Json(name = "distance") var distance: String?,
    @Json(name = "asset_category") var asset_category: String?,
    @Json(name = "scheme") var scheme: String?,
    @Json(name = "formation_year") var formation_year: String?,
    @Json(name = "asset_common_name") var asset_common_name: String?,
    @Json(name = "address") var address: String?,
    @Json(name = "description") var description: String?,
    @Json(name = "nearest_point") var nearest_point: String?

)
