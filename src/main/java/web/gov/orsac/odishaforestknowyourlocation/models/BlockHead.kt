/*
 * Moshi model of a block response: "post" holds BlockMaster entries, and status is read as a
 * string.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class BlockHead(
    @Json(name = "post")
    var post: List<BlockMaster>?,

    @Json(name = "status")
    var status: String?,

    @Json(name = "error_message")
    var message: String?,
)
