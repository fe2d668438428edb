/*
 * Moshi record of a wildlife corridor's wl_name and its distance, both nullable text.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class Wildlife_corridor(
    @Json(name = "distance")
    var distance: String?,
    @Json(name = "wl_name")
    var wl_name: String?
)
