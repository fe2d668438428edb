/*
 * Carries one forest type class name read from the forest_type_class_name key.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class ForestTypeChampionSeth(
    @Json(name = "forest_type_class_name")
    var forestTypeClassName: String?)
