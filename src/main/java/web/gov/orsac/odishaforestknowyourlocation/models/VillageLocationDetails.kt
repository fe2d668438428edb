/*
 * Moshi item holding one village geometry as the raw geom string.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

class VillageLocationDetails (
    @Json(name = "geom")
    var geom: String?,
)
