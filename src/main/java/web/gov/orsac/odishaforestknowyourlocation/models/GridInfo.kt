/*
 * Carries location attributes decoded from JSON: fcd_percentage, watershed, catchment and basin
 * names, rock type, lithology, geomorphology, taxonomy, surface texture, msl_m, slope_deg and
 * aspect.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * Every field is a nullable String, so callers must parse values such as msl_m or slope_deg
 * themselves.
 */
data class GridInfo(
    @Json(name = "fcd_percentage")
    var fcd_percentage: String?,
    @Json(name = "watershed_name")
    var watershed_name: String?,
    @Json(name = "catchment_name")
    var catchment_name: String?,
    @Json(name = "basin_name")
    var basin_name: String?,
    @Json(name = "rock_type")
    var rock_type: String?,
    @Json(name = "lithology_description")
    var lithology_description: String?,
    @Json(name = "geomorphology_description")
    var geomorphology_description: String?,
    @Json(name = "taxonomy")
    var taxonomy: String?,
    @Json(name = "surface_texture")
    var surface_texture: String?,
    @Json(name = "msl_m")
    var msl_m: String?,
    @Json(name = "slope_deg")
    var slope_deg: String?,
    @Json(name = "aspect")
    var aspect: String?)
