package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * Despite its name, districtName holds the whole district_list array, not a single name.
 */
data class DistrictDetails(
    @Json(name = "district_list")
    var districtName: List<DistrictMaster>?
)
