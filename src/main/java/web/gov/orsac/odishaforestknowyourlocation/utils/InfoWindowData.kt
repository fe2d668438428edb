package web.gov.orsac.odishaforestknowyourlocation.utils

/**
 * The location report's values that MapsActivity puts on its marker (marker.tag) for
 * CustomInfoWindowGoogleMap to show; each is null until MapsActivity sets it.
 */
class InfoWindowData {
    var district: String? = null
    var cdblock: String? = null
    var tehsil: String? = null
    var village: String? = null
    var grampanchayat: String? = null
    var plotno: String? = null
    var khatano: String? = null
    var policestation: String? = null
    var forestdivision: String? = null
    var forestrange: String? = null
    var forestsection: String? = null
    var forestbeat: String? = null
    var forestblock: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var forestType: String? = null
    var thanaNo: String? = null
    var insideForestBlock: String? = null
    var forestCircle: String? = null
    // Straight-line distance to the forest block
    var crowdistance: String? = null
    // Road distance to the forest block
    var forestdistance: String? = null
    var policedistance: String? = null
    var owner: String? = null
    var landType: String? = null
    var nearestPS: String? = null
    var areaHa: String? = null
}
