/*
 * Moshi-mapped response envelope wrapping a status flag, error text and a list of application
 * details.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class ApplicationDetailsMaster(

    @Json(name = "status")
    var status: Boolean? = false,

    @Json(name = "error_message")
    var message: String?,

    @Json(name = "post")
    var post: List<ApplicationDetailsResponse>?

)
