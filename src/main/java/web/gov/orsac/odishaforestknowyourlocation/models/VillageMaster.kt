/*
 * Moshi record that maps revenue_village_code and revenue_village_name to villageId and
 * villageName, both nullable.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class VillageMaster(
    @Json(name = "revenue_village_code")
    var villageId: String?,
    @Json(name = "revenue_village_name")
    var villageName: String?,
)
