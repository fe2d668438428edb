/*
 * Holds one record of land type, owner and area in both hectares and acres, decoded by Moshi.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

/**
 * A plain class, not a data class, so equality is by reference.
 */
class ForestRevenueROR(
    @Json(name = "LandType") var landType:String?,
    @Json(name = "Owner") var owner:String?,
    @Json(name = "Area_Hect") var areaHect:String?,
    @Json(name = "Area_Acre") var areaAcre:String?
)
