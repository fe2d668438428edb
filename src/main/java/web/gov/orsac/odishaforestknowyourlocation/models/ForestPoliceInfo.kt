/*
 * Holds a police station's code and name, decoded from JSON as nullable strings.
 */
package web.gov.orsac.odishaforestknowyourlocation.models

import com.squareup.moshi.Json

class ForestPoliceInfo (

    @Json(name = "ps_cd")
    var psCode : String?,

    @Json(name = "cctns_ps_n")
    var psName : String?,
){


}
