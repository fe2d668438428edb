/*
 * Moshi reads a login reply into a status flag that defaults to false, the error_message text, and
 * a LoginResponseData taken from post.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class LoginResponseMain(
    @Json(name = "status")
    var status: Boolean? = false,
    @Json(name = "error_message")
    var message: String?,
    @Json(name = "post")
    var post: LoginResponseData?,
)
