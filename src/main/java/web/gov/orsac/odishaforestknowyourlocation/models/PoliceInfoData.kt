/*
 * Maps the ps_cd and cctns_ps_n JSON keys to a police station's code and name.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class PoliceInfoData(
    @Json(name = "ps_cd") var psCode: String?,
    @Json(name = "cctns_ps_n") var policeStationName: String?
)
