/*
 * Moshi model for one district, whose JSON keys match the property names.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class CMGIDistrictMaster (
    @Json(name = "districtId")
    var districtId: String?,

    @Json(name = "districtName")
    var districtName: String?,
)
