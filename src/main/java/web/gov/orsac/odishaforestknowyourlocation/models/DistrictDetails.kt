package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * districtList holds the whole district_list array.
 */
data class DistrictDetails(
    @Json(name = "district_list")
    var districtList: List<DistrictMaster>?
)
