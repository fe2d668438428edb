/*
 * Moshi model for one JSON object that groups location lookup results by category, with each key
 * holding a list of its own model type.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

data class OtherDetails(
    @Json(name = "grid_info") var grid_info: List<GridInfo>?,
    @Json(name = "mines_poly") var mines_poly: List<MinesPoly>?,
    @Json(name = "mines") var mines: List<Mines>?,
    @Json(name = "industry") var industry: List<Industry>?,
    @Json(name = "estate") var estate: List<IndustrialEstate>?,
    @Json(name = "afforestation") var afforestation: List<AfforestationDetails>?,
    @Json(name = "crz_category") var crz_category: List<CRZCategory>?,
    @Json(name = "distance_htl") var distance_htl: List<DistanceHTL>?,
    @Json(name = "watershed") var watershed: List<WaterShedDetails>?,
    @Json(name = "ac_pc") var ac_pc: List<AcPc>?,
    @Json(name = "sanctuary_info") var sanctuary_info: List<SanctuaryInfo>?,
    @Json(name = "esz_info") var esz_info: List<EszInfo>?,
    @Json(name = "wildlife_corridor") var wildlife_corridor: List<Wildlife_corridor>?,
    @Json(name = "sairat_source") var sairat_source: List<SairatSource>?,
    @Json(name = "forest_type_champion_seth") var forestTypeChampionSeth: List<ForestTypeChampionSeth>?
)
