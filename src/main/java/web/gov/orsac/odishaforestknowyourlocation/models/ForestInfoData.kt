/*
 * Holds one forest area record decoded from JSON by Moshi, whose @Json names map each snake_case
 * key to a camelCase property, each typed as a nullable String.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * Area and perimeter stay as text, so callers must parse them before doing arithmetic, and a JSON
 * null decodes to null.
 */
data class ForestInfoData (

    @Json(name = "objectid")
    var objectid : String?,

    @Json(name = "division_name")
    var divisionName : String?,

    @Json(name = "division_id")
    var divisionId : String?,

    @Json(name = "range_name")
    var rangeName : String?,

    @Json(name = "range_id")
    var rangeId : String?,

    @Json(name = "section_name")
    var sectionName : String?,

    @Json(name = "section_id")
    var sectionId : String?,

    @Json(name = "forest_block_name")
    var forestBlockName : String?,

    @Json(name = "forest_block_id")
    var forestBlockId : String?,

    @Json(name = "area_ha")
    var areaHa : String?,

    @Json(name = "perimeter")
    var perimeter : String?,
)
