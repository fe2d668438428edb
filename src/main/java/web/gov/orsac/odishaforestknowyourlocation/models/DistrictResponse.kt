/*
 * Moshi model for one district, whose "districtId" and "districtName" keys match the properties.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class DistrictResponse(
    @Json(name = "districtId")
    var districtId: String?,

    @Json(name = "districtName")
    var districtName: String?
)
