/*
 * Moshi response wrapper with a VillageMaster list under post, a status, and error_message read
 * into message.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

class VillageHead(
    @Json(name = "post")
    var post: List<VillageMaster>?,
    @Json(name = "status")
    var status: String?,
    @Json(name = "error_message")
    var message: String?,
)
