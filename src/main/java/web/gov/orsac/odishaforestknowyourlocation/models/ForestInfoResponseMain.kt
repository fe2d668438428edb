/*
 * Groups the forest_block and forest_beat results, both as nullable lists of ForestInfoResponse.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

class ForestInfoResponseMain(
    @Json(name = "forest_block")
    var forestBlock : List<ForestInfoResponse>?,

    @Json(name = "forest_beat")
    var forestBeat : List<ForestInfoResponse>?
) {
}
