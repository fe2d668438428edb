package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * Envelope of the forest lookup: post holds the forest blocks and beats, status is "1" when
 * found, and the JSON key "error_message" is read into message; every field is nullable.
 */
data class ForestInfoHead(
    @Json(name = "post") var post: ForestInfoResponseMain?,
    @Json(name = "status") var status: String?,
    @Json(name = "error_message") var message: String?
)
