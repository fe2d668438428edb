/*
 * Moshi model for one entry of the "district_list" array in DistrictDetails.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class DistrictMaster (
    @Json(name = "district_name")
    var districtName: String?,

    @Json(name = "district_code")
    var districtCode: String?,
)
