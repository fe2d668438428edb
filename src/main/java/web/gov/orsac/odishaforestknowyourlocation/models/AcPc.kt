/*
 * Moshi-mapped record of a gid plus ac and pc names and types, all nullable strings.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class AcPc (
    @Json(name = "gid") var gid: String?,
    @Json(name = "ac_name") var ac_name: String?,
    @Json(name = "ac_type") var ac_type: String?,
    @Json(name = "pc_name") var pc_name: String?,
    @Json(name = "pc_type") var pc_type: String?
)
