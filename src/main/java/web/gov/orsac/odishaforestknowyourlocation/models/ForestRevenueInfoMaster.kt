/*
 * Groups the post payload into four nullable lists read from the JSON keys revenue, police, ror
 * and nearest_ps.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class ForestRevenueInfoMaster(
    @Json(name = "revenue") var revenue: MutableList<ForestRevenueInfoResponse>?,
    @Json(name = "police") var police: MutableList<ForestPoliceInfo>?,
    @Json(name = "ror") var ror: MutableList<ForestRevenueROR>?,
    @Json(name = "nearest_ps") var nearestPs: MutableList<NearestPS>?
)
