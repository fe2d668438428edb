/*
 * Pairs a code and a name from the grampanchayat_code and grampanchayat_name keys.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class GPMaster (
    @Json(name = "grampanchayat_code")
    var gpId: String?,
    @Json(name = "grampanchayat_name")
    var gpName: String?)
