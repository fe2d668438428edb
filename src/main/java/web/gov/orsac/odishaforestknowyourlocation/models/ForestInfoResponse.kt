/*
 * Holds one forest location result decoded by Moshi, using the same @Json key mapping as
 * ForestInfoData plus fields for block type, distance, nearest point, beat and circle.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * Every property is a nullable String, including distance and nearestPoint, so any numeric or
 * coordinate use needs parsing and a null check first; the type id maps from the key
 * forest_bock_type_id exactly as written.
 */
data class ForestInfoResponse (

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

    @Json(name = "forest_block_type")
    var forestBlockType : String?,

    @Json(name = "forest_bock_type_id")
    var forestBlockTypeId : String?,

    @Json(name = "distance")
    var distance : String?,

    @Json(name = "nearest_point")
    var nearestPoint : String?,

    @Json(name = "beat_name")
    var beatName : String?,

    @Json(name = "beat_id")
    var beatId : String?,

    @Json(name = "circle_name")
    var circleName : String?,

    @Json(name = "circle_id")
    var circleId : String?,
)
