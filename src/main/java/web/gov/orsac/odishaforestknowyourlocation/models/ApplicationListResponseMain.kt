/*
 * Moshi model of a response that decodes "post" into ApplicationListResponse items and
 * "error_message" into message.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class ApplicationListResponseMain (
    @Json(name = "status")
    var status: Boolean? = false,

    @Json(name = "error_message")
    var message: String?,

    @Json(name = "post")
    var post: List<ApplicationListResponse>?,
)
