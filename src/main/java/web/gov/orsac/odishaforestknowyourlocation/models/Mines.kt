/*
 * Holds one mine entry that Moshi reads from JSON; each Json annotation binds a property to its
 * key, and any field may be null.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class Mines(
    @Json(name = "distance" )
    var distance: String?,
    @Json(name = "district" )
    var district: String?,
    @Json(name = "circle" )
    var circle: String?,
    @Json(name = "location" )
    var location: String?,
    @Json(name = "mine_owner" )
    var mine_owner: String?,
    @Json(name = "mineral" )
    var mineral: String?,
)
