/*
 * Holds a Moshi-parsed reply: the post payload, status, and error_message read into message.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class ForestRevenueInfoHead(
    @Json(name = "post") var post: ForestRevenueInfoMaster?,
    @Json(name = "status") var status: String?,
    @Json(name = "error_message") var message: String?,
)
