/*
 * Moshi response wrapper: post holds the VillageLocationDetails entries, next to status and
 * error_message read into message.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

class VillageLocationHead (
    @Json(name = "post")
    var post: List<VillageLocationDetails>?,
    @Json(name = "status")
    var status: String?,
    @Json(name = "error_message")
    var message: String?,
        )
