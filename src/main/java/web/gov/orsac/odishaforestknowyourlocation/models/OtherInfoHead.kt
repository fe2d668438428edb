/*
 * Wraps an OtherDetails payload under the post key, beside nullable status and error_message
 * strings.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class OtherInfoHead(
    @Json(name = "post") var post: OtherDetails?,
    @Json( name = "status") var status: String?,
    @Json( name = "error_message") var message: String?
)
