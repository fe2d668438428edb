/*
 * Holds one mining lease entry that Moshi reads from JSON, with lease, block, lessee, minerals and
 * circle names all nullable.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class MinesPoly(
    @Json(name = "distance" )
    var distance: String?,
    @Json(name = "lease_name" )
    var lease_name: String?,
    @Json(name = "mine_block_name" )
    var mine_block_name: String?,
    @Json(name = "lessee_name" )
    var lessee_name: String?,
    @Json(name = "minerals_name" )
    var minerals_name: String?,
    @Json(name = "mining_circle_name" )
    var mining_circle_name: String?,
)
