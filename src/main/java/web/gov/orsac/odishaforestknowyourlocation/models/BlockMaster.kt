/*
 * Moshi model for one block entry; the "block_code" key fills blockId.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class BlockMaster(
    @Json(name = "block_name")
    var blockName: String?,

    @Json(name = "block_code")
    var blockId: String?,
)
