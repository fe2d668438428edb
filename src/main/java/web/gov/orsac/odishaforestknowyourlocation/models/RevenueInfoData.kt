/*
 * Holds one record of revenue administrative details parsed by Moshi: each @Json name maps a
 * snake_case JSON key to a camelCase property. Every property is a nullable String, including the
 * code and number fields, so a JSON null leaves the property null.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * Being a data class, equality, hashCode and copy cover all 22 properties. Since every property is
 * a var, any caller holding an instance can change a field after parsing.
 */
data class RevenueInfoData(
    @Json(name = "objectid") var objectid: String?,
    @Json(name = "revenue_village_name") var revenueVillageName: String?,
    @Json(name = "revenue_village_code") var revenueVillageCode: String?,
    @Json(name = "revenue_circle_name") var revenueCircleName: String?,
    @Json(name = "revenue_circle_code") var revenueCircleCode: String?,
    @Json(name = "grampanchayat_name") var grampanchayatName: String?,
    @Json(name = "grampanchayat_code") var grampanchayatCode: String?,
    @Json(name = "tehsil_name") var tehsilName: String?,
    @Json(name = "tehsil_code") var tehsilCode: String?,
    @Json(name = "block_name") var blockName: String?,
    @Json(name = "block_code") var blockCode: String?,
    @Json(name = "district_name") var districtName: String?,
    @Json(name = "district_code") var districtCode: String?,
    @Json(name = "state_name") var stateName: String?,
    @Json(name = "state_code") var stateCode: String?,
    @Json(name = "revenue_plot") var revenuePlot: String?,
    @Json(name = "thanano") var thanano: String?,
    @Json(name = "khatano") var khatano: String?,
    @Json(name = "plotno") var plotno: String?,
    @Json(name = "vill_code") var villCode: String?,
    @Json(name = "plotno_new") var plotnoNew: String?,
    @Json(name = "uid_j") var uidJ: String?
)
