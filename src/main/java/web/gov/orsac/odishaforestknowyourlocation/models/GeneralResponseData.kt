/*
 * Generic reply holding a Boolean status, an error_message and a message.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * status falls back to false only when the constructor is called without it.
 */
data class GeneralResponseData(
    @Json(name = "status")
    var status: Boolean? = false,
    @Json(name = "error_message")
    var error_message:String?,
    @Json(name = "message")
    var message: String?
)
