/*
 * Holds one location-and-application record that Moshi converts to and from JSON, pairing each
 * Kotlin property with the key named in its @Json annotation. The class has no logic of its own,
 * so every value, coordinates and distances included, stays as the text the JSON carries.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * All properties but one are nullable Strings with no default, so a Kotlin caller must pass every
 * other argument, even if only as null. inside_forest_block alone is an Int? that defaults to 0.
 * Two properties differ from their keys: inside_forest_block reads "inside_forest" and forest_type
 * reads "fb_type". For every property, the annotation, not the property name, sets the key. Keys
 * mix snake_case and camelCase, such as "nearPS" and "rorAreaAcre", and Moshi matches them exactly
 * as written. As a data class with var properties, its equals, hashCode and copy cover every
 * field, and any value can be reassigned after construction.
 */
data class ApplicationRequestDetails(
    @Json(name= "applicant_id")
    var applicant_id: String?,
    @Json(name= "latitude")
    var latitude: String?,
    @Json(name= "longitude")
    var longitude: String?,
    @Json(name= "village_id")
    var village_id: String?,
    @Json(name= "village_name")
    var village_name: String?,
    @Json(name= "gp_id")
    var gp_id: String?,
    @Json(name= "gp_name")
    var gp_name: String?,
    @Json(name= "circle_id")
    var circle_id: String?,
    @Json(name= "circle_name")
    var circle_name: String?,
    @Json(name= "thana_id")
    var thana_id: String?,
    @Json(name= "thana_name")
    var thana_name: String?,
    @Json(name= "district_id")
    var district_id: String?,
    @Json(name= "district_name")
    var district_name: String?,
    @Json(name= "cd_block_id")
    var cd_block_id: String?,
    @Json(name= "cd_block_name")
    var cd_block_name: String?,
    @Json(name= "tehsil_id")
    var tehsil_id: String?,
    @Json(name= "tehsil_name")
    var tehsil_name: String?,
    @Json(name= "mouza_id")
    var mouza_id: String?,
    @Json(name= "mouza_name")
    var mouza_name: String?,
    @Json(name= "fd_division_id")
    var fd_division_id: String?,
    @Json(name= "fd_division_name")
    var fd_division_name: String?,
    @Json(name= "fd_range_id")
    var fd_range_id: String?,
    @Json(name= "fd_range_name")
    var fd_range_name: String?,
    @Json(name= "fd_section_id")
    var fd_section_id: String?,
    @Json(name= "fd_section_name")
    var fd_section_name: String?,
    @Json(name= "fd_beat_id")
    var fd_beat_id: String?,
    @Json(name= "fd_beat_name")
    var fd_beat_name: String?,
    @Json(name= "fd_block_id")
    var fd_block_id: String?,
    @Json(name= "fd_block_name")
    var fd_block_name: String?,
    @Json(name= "khata_number")
    var khata_number: String?,
    @Json(name= "plot_number")
    var plot_number: String?,
    @Json(name= "crow_flies_dist")
    var crow_flies_dist: String?,
    @Json(name= "road_dist")
    var road_dist: String?,
    @Json(name= "ps_dist")
    var ps_dist: String?,
    @Json(name= "hospital_dist")
    var hospital_dist: String?,
    @Json(name= "atm_dist")
    var atm_dist: String?,
    @Json(name= "hotel_dist")
    var hotel_dist: String?,
    @Json(name= "unique_id")
    var unique_id: String?,
    @Json(name= "purpose")
    var purpose: String?,
    @Json(name= "idproof_type")
    var idproof_type: String?,
    @Json(name= "idproof_no")
    var idproof_no: String?,
    @Json(name= "inside_forest")
    var inside_forest_block: Int? = 0,
    @Json(name="fb_type")
    var forest_type: String?,
    @Json(name="thana_no")
    var thana_no: String?,
    @Json(name = "nearPS")
    var nearPS: String?,
    @Json(name="rorOwner")
    var rorOwner: String?,
    @Json(name="rorLandType")
    var rorLandType: String?,
    @Json(name="rorArea")
    var rorArea: String?,
    @Json(name="rorAreaAcre")
    var rorAreaAcre: String?,
    @Json(name="psDistRoad")
    var psDistRoad: String?,
    @Json(name="psTime")
    var psTime: String?,
    @Json(name="fbTime")
    var fbTime: String?


)
