/*
 * Pairs an estate name with its distance, both kept as raw strings.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class IndustrialEstate(
    @Json(name = "distance")
    var distance: String?,
    @Json(name = "estate")
    var estate: String?)
