/*
 * Wraps a list of GPMaster entries under post, with status and error_message text.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * Here status is a String, unlike the Boolean in GeneralResponseData.
 */
data class GPHead(
    @Json(name = "post")
    var post: List<GPMaster>?,
    @Json(name = "status")
    var status: String?,
    @Json(name = "error_message")
    var message: String?
)
