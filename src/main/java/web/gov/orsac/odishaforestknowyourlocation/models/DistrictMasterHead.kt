/*
 * Moshi model whose "post" is a DistrictDetails object, so the districts sit at
 * post.district_list.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class DistrictMasterHead (
    @Json(name = "post")
    var post: DistrictDetails?,

    @Json(name = "status")
    var status: String?,

    @Json(name = "error_message")
    var message: String?
)
